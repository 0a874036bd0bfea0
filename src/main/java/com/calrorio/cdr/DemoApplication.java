/*
 * Initializes the xUtils library once at process start and holds two app-wide flags, both false
 * until something sets them.
 */
package com.calrorio.cdr;

import android.app.Application;

import org.xutils.x;

public class DemoApplication extends Application {

    public boolean isModifyIdentity;
    public boolean isExit;

    @Override
    public void onCreate() {
        super.onCreate();
        x.Ext.init(this);
    }
}

package com.calrorio.cdr;

import android.app.Application;

public class DemoApplication extends Application {

    public boolean isModifyIdentity;
    public boolean isExit;
}

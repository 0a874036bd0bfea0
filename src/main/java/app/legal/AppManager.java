/*
 * Keeps one eagerly created instance without state; exit closes every activity through
 * ActivityStack.finishAll.
 */
package app.legal;

import common.app.base.ActivityStack;

/** Leaves the app: finishes every screen of the one ActivityStack. */
public class AppManager {

    private static final AppManager INSTANCE = new AppManager();

    public static AppManager getInstance() {
        return INSTANCE;
    }

    public void exit() {
        ActivityStack.getInstance().finishAll();
    }
}

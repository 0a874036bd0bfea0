/*
 * Base for a configuration updater holding a version, defaulting to "0", and an enabled flag,
 * defaulting to false; subclasses run the update and report through the callback.
 */
package app.config;

import android.taobao.windvane.config.WVConfigUpdateCallback;

public abstract class ConfigUpdater{
    public String version = "0";
    public boolean enabled = false;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getVersion() {
        return version;
    }

    public abstract void startUpdate(String name, WVConfigUpdateCallback callback);
}

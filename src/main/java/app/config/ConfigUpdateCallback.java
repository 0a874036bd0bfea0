/*
 * Handles the completion of one updater's configuration update. It disables the updater and
 * increments a finished count shared on the manager; when that count reaches the number of
 * registered updaters, it is reset to zero and stat 6002 is reported. On success the version is
 * stored under the name in the "wv_main_config" preferences, then the status listener, if set,
 * gets a success or failure call plus a finish event.
 */
package app.config;

import app.monitor.ConfigNotifier;
import app.monitor.StatusListener;
import app.stat.StatReporter;
import app.util.PrefsStore;
import app.util.TraceLog;

import android.taobao.windvane.config.WVConfigManager;
import android.taobao.windvane.config.WVConfigUpdateCallback;

public class ConfigUpdateCallback implements WVConfigUpdateCallback {

    public final WVConfigManager.WVConfigUpdateFromType fromType;
    public final ConfigUpdater updater;
    public final String configVersion, configName;
    public final WVConfigManager manager;
    public final long startTime;

    public ConfigUpdateCallback(WVConfigManager configManager, ConfigUpdater configUpdater, String name, String version, long start, WVConfigManager.WVConfigUpdateFromType updateFromType) {
        manager = configManager;
        updater = configUpdater;
        configVersion = version;
        configName = name;
        startTime = start;
        fromType = updateFromType;
    }

    @Override
    public void updateStatus(CONFIG_UPDATE_STATUS updateStatus, int code) {
        updater.setEnabled(false);
        WVConfigManager.incrementFinishedCount(manager);
        // Uses >= so a count past the updater total still resets; with three updaters, the third
        // callback resets it to zero.
        if (WVConfigManager.getFinishedCount(manager) >= WVConfigManager.getUpdaters(manager).size()) {
            WVConfigManager.setFinishedCount(manager, 0);
            StatReporter.getInstance().report(6002);
        }
        boolean success = CONFIG_UPDATE_STATUS.SUCCESS.equals(updateStatus);
        StatusListener statusCallback = ConfigNotifier.statusListener;
        if (success) {
            PrefsStore.putString("wv_main_config", configName, configVersion);
            if (statusCallback != null) {
                statusCallback.onSuccess(configName);
            }
        } else if (statusCallback != null) {
            // 失败回调
            statusCallback.onFailure(configName, updateStatus.ordinal(), configName + ":" + configVersion + ":" + updateStatus);
        }
        if (statusCallback != null) {
            // Elapsed time is milliseconds since the constructor's start value; success is passed
            // as 1 or 0, alongside the raw code.
            ConfigNotifier.statusListener.onUpdateFinished(configName, fromType.ordinal(), System.currentTimeMillis() - startTime, success ? 1 : 0, code);
        }
        TraceLog.debug("WVConfigManager", "isUpdateSuccess " + configName + " : " + updateStatus);
    }
}

// Stand-in for the WebView container's config manager (the container is not served): keeps the registered config
// updaters and runs an update round over all of them, each with an app.config.ConfigUpdateCallback that counts it
// finished and saves its version.
package android.taobao.windvane.config;

import app.config.ConfigUpdateCallback;
import app.config.ConfigUpdater;

import java.util.LinkedHashMap;
import java.util.Map;

public class WVConfigManager {

    public enum WVConfigUpdateFromType {
        LAUNCH, ACTIVE, PUSH, CUSTOM
    }

    private final Map<String, ConfigUpdater> updaters = new LinkedHashMap<>();
    private int finished;

    public synchronized void registerHandler(String name, ConfigUpdater updater) {
        updaters.put(name, updater);
    }

    /**
     * Starts every registered updater on the version it holds.
     */
    public void updateConfig(WVConfigUpdateFromType fromType) {
        long now = System.currentTimeMillis();
        Map<String, ConfigUpdater> round;
        synchronized (this) {
            round = new LinkedHashMap<>(updaters);
        }
        for (Map.Entry<String, ConfigUpdater> entry : round.entrySet()) {
            ConfigUpdater updater = entry.getValue();
            updater.setEnabled(true);
            updater.startUpdate(entry.getKey(),
                    new ConfigUpdateCallback(this, updater, entry.getKey(), updater.getVersion(), now, fromType));
        }
    }

    /** Counts one more finished update. */
    public static int incrementFinishedCount(WVConfigManager manager) {
        synchronized (manager) {
            return ++manager.finished;
        }
    }

    /** The finished updates of this round. */
    public static int getFinishedCount(WVConfigManager manager) {
        synchronized (manager) {
            return manager.finished;
        }
    }

    /** The registered updaters by config name. */
    public static Map<String, ConfigUpdater> getUpdaters(WVConfigManager manager) {
        return manager.updaters;
    }

    /** Sets the finished count (0 starts a new round). */
    public static int setFinishedCount(WVConfigManager manager, int finished) {
        synchronized (manager) {
            return manager.finished = finished;
        }
    }
}

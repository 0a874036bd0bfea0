/*
 * Tests how the config manager handles handlers that end their update. Each handler's status is
 * passed to a static listener, and a success stores the handler's version under its name in
 * preferences. The manager also counts finished handlers until every handler in a round is done.
 * setUp must start RPSDK before any preference read or write, and tearDown clears the static
 * listener so it cannot leak between tests.
 */
package app.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.taobao.windvane.config.WVConfigManager;
import android.taobao.windvane.config.WVConfigUpdateCallback;
import android.taobao.windvane.config.WVConfigUpdateCallback.CONFIG_UPDATE_STATUS;
import app.monitor.ConfigNotifier;
import app.monitor.StatusListener;
import app.util.PrefsStore;
import com.alibaba.security.rp.RPSDK;
import java.util.ArrayList;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ConfigUpdateTest {

    /** Ends its update with the given status and code 7. */
    static class Updater extends ConfigUpdater {
        final CONFIG_UPDATE_STATUS status;

        Updater(CONFIG_UPDATE_STATUS status, String version) {
            this.status = status;
            setVersion(version);
        }

        @Override
        public void startUpdate(String name, WVConfigUpdateCallback callback) {
            // The callback is answered at once, from inside startUpdate, so the assertions can
            // follow updateConfig without waiting.
            callback.updateStatus(status, 7);
        }
    }

    private final List<String> told = new ArrayList<>();
    private final WVConfigManager manager = new WVConfigManager();

    @Before
    public void setUp() {
        // PrefsStore writes to the SDK's context, which its start keeps
        RPSDK.start("config-token", RuntimeEnvironment.getApplication(), null);
        // Each call is recorded as one string, so a single list comparison checks both which calls
        // came and their order.
        ConfigNotifier.statusListener = new StatusListener() {
            public void onSuccess(String name) {
                told.add("success " + name);
            }

            public void onFailure(String name, int code, String msg) {
                told.add("failure " + name + " " + code + " " + msg);
            }

            public void onUpdateFinished(String name, int fromType, long ms, int ok, int code) {
                told.add("finished " + name + " " + fromType + " " + ok + " " + code);
            }
        };
    }

    @After
    public void tearDown() {
        ConfigNotifier.statusListener = null;
    }

    @Test
    public void successSavesTheVersionAndTellsTheListener() {
        Updater updater = new Updater(CONFIG_UPDATE_STATUS.SUCCESS, "3");
        manager.registerHandler("domain", updater);
        // This second handler never calls back, which keeps the round open.
        manager.registerHandler("other", new ConfigUpdater() {
            public void startUpdate(String name, WVConfigUpdateCallback callback) {
                // still running
            }
        });
        manager.updateConfig(WVConfigManager.WVConfigUpdateFromType.PUSH);

        assertEquals("3", PrefsStore.getString("wv_main_config", "domain"));
        // PUSH shows as fromType 2 and success as ok 1; 7 is the code that Updater passes to the
        // callback.
        assertEquals(List.of("success domain", "finished domain 2 1 7"), told);
        // A handler whose update succeeded is left disabled.
        assertFalse(updater.isEnabled());
        // one of two finished: the round goes on
        assertEquals(1, WVConfigManager.getFinishedCount(manager));
    }

    @Test
    public void failureLeavesTheVersion() {
        // Seeds a stored version so the test can see that a failure does not overwrite it.
        PrefsStore.putString("wv_main_config", "domain", "2");
        manager.registerHandler("domain", new Updater(CONFIG_UPDATE_STATUS.UNKNOWN_ERROR, "3"));
        manager.updateConfig(WVConfigManager.WVConfigUpdateFromType.LAUNCH);

        assertEquals("2", PrefsStore.getString("wv_main_config", "domain"));
        // The failure message reads name:version:status, and 1 is the code given to onFailure.
        // LAUNCH shows as fromType 0 and failure as ok 0.
        assertEquals(List.of("failure domain 1 domain:3:UNKNOWN_ERROR", "finished domain 0 0 7"), told);
        // the round is over: the count starts again
        assertEquals(0, WVConfigManager.getFinishedCount(manager));
    }
}

/*
 * Drives two pieces of the app under Robolectric and prints what each reports. First comes a
 * config update. A listener is put on ConfigNotifier's static field, and an anonymous
 * ConfigUpdater is registered under "domain" with version 5. WVConfigManager's LAUNCH update then
 * runs it, and the stored value is read back from PrefsStore. Then a TaskHolder pairs an
 * OkHttpClient with an HttpRequest. A Call built from both is canceled through the holder's state
 * and then executed anyway.
 */
package examples;

import android.taobao.windvane.config.WVConfigManager;
import android.taobao.windvane.config.WVConfigUpdateCallback;
import app.config.ConfigUpdater;
import app.http.request.HttpRequest;
import app.http.task.TaskHolder;
import app.legal.ApiClient;
import app.monitor.ConfigNotifier;
import app.monitor.StatusListener;
import app.util.PrefsStore;
import com.alibaba.security.rp.RPSDK;
import java.io.IOException;
import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A remote config update to its saved version, and a request task's call canceled: mvn -B test -Dtest=ConfigExample */
@RunWith(RobolectricTestRunner.class)
public class ConfigExample {

    @Test
    public void run() throws Exception {
        // PrefsStore writes to the SDK's context, which its start keeps
        RPSDK.start("config-token", RuntimeEnvironment.getApplication(), null);
        // The listener lives in a static field, so it sees every update until it is cleared again
        // below.
        ConfigNotifier.statusListener = new StatusListener() {
            public void onSuccess(String name) {
                System.out.println("listener: " + name + " updated");
            }

            public void onFailure(String name, int code, String msg) {
                System.out.println("listener: " + name + " failed " + code + " " + msg);
            }

            public void onUpdateFinished(String name, int fromType, long ms, int ok, int code) {
                System.out.println("listener: " + name + " finished, from " + fromType + ", ok " + ok + ", code " + code);
            }
        };
        WVConfigManager manager = new WVConfigManager();
        ConfigUpdater updater = new ConfigUpdater() {
            public void startUpdate(String name, WVConfigUpdateCallback callback) {
                System.out.println("updating " + name + " to version " + getVersion() + ", enabled " + isEnabled());
                // Reports SUCCESS at once, with no fetch, which hands control straight back to the
                // manager through its callback.
                callback.updateStatus(WVConfigUpdateCallback.CONFIG_UPDATE_STATUS.SUCCESS, 0);
            }
        };
        updater.setVersion("5");
        manager.registerHandler("domain", updater);
        // Runs the registered handlers for a launch-time update; the updater above prints its
        // version 5 and its enabled flag before answering.
        manager.updateConfig(WVConfigManager.WVConfigUpdateFromType.LAUNCH);
        System.out.println("saved version: " + PrefsStore.getString("wv_main_config", "domain"));
        // Cleared so that later tests in the same JVM don't print through this listener.
        ConfigNotifier.statusListener = null;

        TaskHolder<HttpRequest> holder = new TaskHolder<>(new OkHttpClient(),
                new HttpRequest(ApiClient.SERVER + "/api/publicKey", "GET", "key"));
        Call call = holder.getConfig().newCall(new Request.Builder().url(holder.getRequest().getUrl()).build());
        // The call is handed to the state first so that cancel has a call to act on; the next line
        // prints whether both the task and the call ended up canceled.
        holder.getState().setCall(call);
        holder.getState().cancel();
        System.out.println("task canceled " + holder.getState().isCanceled() + ", call canceled " + call.isCanceled());
        try {
            // OkHttp refuses to run a canceled call and throws an IOException, whose message is
            // printed below.
            call.execute();
        } catch (IOException e) {
            System.out.println("the call: " + e.getMessage());
        }
    }
}

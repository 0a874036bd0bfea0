/*
 * Tests cancelling a request task. Before a call is attached, cancel only sets the cancelled flag;
 * once an OkHttp call has been set on a holder's state, cancel also cancels that call.
 */
package app.http.task;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import app.http.request.HttpRequest;
import app.legal.ApiClient;
import java.io.IOException;
import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RequestTaskTest {

    @Test
    public void cancelBeforeTheCallExists() {
        RequestTask task = new RequestTask();
        task.cancel();
        assertTrue(task.isCanceled());
        // Cancelling must work with no call present, and it creates none.
        assertNull(task.call);
    }

    @Test
    public void cancelStopsTheCall() throws Exception {
        TaskHolder<HttpRequest> holder = new TaskHolder<>(new OkHttpClient(),
                new HttpRequest(ApiClient.SERVER + "/api/publicKey", "GET", "key"));
        Call call = holder.getConfig().newCall(new Request.Builder().url(holder.getRequest().getUrl()).build());
        holder.getState().setCall(call);

        holder.getState().cancel();

        assertTrue(holder.getState().isCanceled());
        assertTrue(call.isCanceled());
        try {
            // OkHttp throws IOException when asked to execute a cancelled call, so the request is
            // never sent.
            call.execute();
            fail();
        } catch (IOException expected) {
            // a canceled call never runs
        }
    }
}

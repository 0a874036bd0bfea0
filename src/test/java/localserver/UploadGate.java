/*
 * hold rearms both latches and routes every PUT under the bucket through a handler that signals
 * arrival, then waits for release before GatewayApi.put answers. A test calls hold, starts an
 * upload, then awaitArrival, acts, and calls release.
 */
package localserver;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** Test helper: holds the object-storage PUTs until released, so a test can act while an upload runs. */
public final class UploadGate {
    private static volatile CountDownLatch gate = new CountDownLatch(0);
    private static volatile CountDownLatch arrived = new CountDownLatch(0);

    private UploadGate() {
    }

    public static void hold() {
        gate = new CountDownLatch(1);
        arrived = new CountDownLatch(1);
        LocalServer.ensureStarted().route("/" + GatewayApi.BUCKET + "/*", req -> {
            arrived.countDown();
            // The wait's result is ignored, so after 10 seconds without release the PUT goes on.
            gate.await(10, TimeUnit.SECONDS);
            return GatewayApi.put(req);
        });
    }

    /** Waits until a held PUT has reached the server. */
    public static void awaitArrival() throws InterruptedException {
        if (!arrived.await(10, TimeUnit.SECONDS)) {
            throw new AssertionError("no upload reached the server");
        }
    }

    public static void release() {
        gate.countDown();
    }
}

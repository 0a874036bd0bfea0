package localserver;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** Test helper: holds the object-storage PUTs until released, so a test can act while an upload runs. */
public final class UploadGate {
    private static volatile CountDownLatch gate = new CountDownLatch(0);

    private UploadGate() {
    }

    public static void hold() {
        gate = new CountDownLatch(1);
        LocalServer.ensureStarted().route("/" + GatewayApi.BUCKET + "/*", req -> {
            gate.await(10, TimeUnit.SECONDS);
            return GatewayApi.put(req);
        });
    }

    public static void release() {
        gate.countDown();
    }
}

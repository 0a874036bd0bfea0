/*
 * Sets up a Robolectric device for the liveness tests and drives the face liveness activity.
 * device() resets the ABI, adds a front camera, optionally grants camera permission, and clears
 * the camera manager and face context singletons. open() builds the activity the flow started and
 * drives its surface callbacks, and the frame methods push NV21 preview frames through the
 * camera's preview callback. idle sleeps in real time and then advances the main looper by the
 * same span, so both background threads and posted main-thread work get to run. device() must come
 * before a flow starts, and open() after the flow has started the screen.
 */
package app.liveness;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Build;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.alibaba.security.biometrics.face.auth.FaceLivenessActivity;
import com.calrorio.cdr.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

import app.camera.CameraManager;
import app.detect.chain.FaceContext;

/** A device with a front camera, and the liveness screen driven by preview frames. */
class LivenessRig {
    /**
     * An NV21 frame of this size holds W*H luma bytes and then W*H/2 chroma bytes, 460800 in all.
     */
    static final int W = 640, H = 480;
    ActivityController<FaceLivenessActivity> screen;

    static void device(boolean permission) {
        abi("armeabi-v7a");
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        info.orientation = 270;
        ShadowCamera.addCameraInfo(0, info);
        Application app = RuntimeEnvironment.getApplication();
        if (permission) {
            shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        }
        // Clearing these singletons keeps a camera or face context from an earlier test out of the
        // next one.
        CameraManager.instance = null;
        FaceContext.clearInstance();
    }

    /** Sets the device's ABI (tests put it back to Robolectric's armeabi-v7a). */
    static void abi(String abi) {
        // Both fields are overwritten, so either way of reading the ABI sees the same value.
        ReflectionHelpers.setStaticField(Build.class, "SUPPORTED_ABIS", new String[] {abi});
        ReflectionHelpers.setStaticField(Build.class, "CPU_ABI", abi);
    }

    /** Opens the screen the chain started and its camera. */
    FaceLivenessActivity open() {
        return open(0);
    }

    /** Opens the screen, its surface size coming the given millis after the camera started. */
    FaceLivenessActivity open(long sizeDelay) {
        // Takes the intent of the next started activity and removes it, so each open needs a new
        // start from the flow.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        screen = Robolectric.buildActivity(FaceLivenessActivity.class, intent).setup();
        SurfaceView view = screen.get().findViewById(R.id.face_camera_view);
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(view).getFakeSurfaceHolder();
        // Every registered callback is told by hand that the surface exists, before the surface
        // size is emitted.
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            callback.surfaceCreated(holder);
        }
        if (sizeDelay > 0) {
            idle(sizeDelay);
        }
        // The surface size matches the frame size pushed later.
        holder.emitSurfaceChanged(0, W, H);
        // 300 ms of idle lets the work posted by the surface change run before any frame comes.
        idle(300);
        return screen.get();
    }

    /** Pushes frames of the given mean luma through the camera. */
    void frames(int count, int luma) throws InterruptedException {
        for (int i = 0; i < count; i++) {
            // Each frame goes through the current camera's preview callback, and 50 ms of idle
            // lets its processing and any posted UI work run.
            shadowOf(CameraManager.getInstance().camera).invokePreviewCallback(frame(luma));
            idle(50);
        }
    }

    /** Luma of a grey disc, bright or dark in the middle. */
    static int radial(int x, int y, int w, int h, boolean bright) {
        // d is the distance from the centre, scaled so the corners reach 1. Bright gives 200 at
        // the centre falling to 60 at the corners; dark gives the reverse.
        double d = Math.hypot(x - w / 2.0, y - h / 2.0) / Math.hypot(w / 2.0, h / 2.0);
        return (int) (bright ? 200 - 140 * d : 60 + 140 * d);
    }

    /** Pushes disc frames until done holds, at most count of them. */
    void radialFrames(int count, boolean bright, java.util.function.BooleanSupplier done) {
        // The disc frame is built once and pushed again and again. done is checked before each
        // push, so no frame is sent once it holds.
        byte[] nv21 = new byte[W * H * 3 / 2];
        for (int i = 0; i < W * H; i++) {
            nv21[i] = (byte) radial(i % W, i / W, W, H, bright);
        }
        // Chroma bytes of 128 make the frame neutral grey.
        java.util.Arrays.fill(nv21, W * H, nv21.length, (byte) 128);
        for (int i = 0; i < count && !done.getAsBoolean(); i++) {
            shadowOf(CameraManager.getInstance().camera).invokePreviewCallback(nv21);
            idle(50);
        }
    }

    static byte[] frame(int luma) {
        byte[] nv21 = new byte[W * H * 3 / 2];
        for (int i = 0; i < W * H; i++) {
            // Luma rises by 1 every 16 columns, from luma-20 at the left edge to luma+19 at the
            // right; for example, 120 gives 100 to 139.
            nv21[i] = (byte) (luma + (i % W) / 16 - 20);
        }
        java.util.Arrays.fill(nv21, W * H, nv21.length, (byte) 128);
        return nv21;
    }

    static void idle(long millis) {
        try {
            // An interrupt only cuts the sleep short; the looper still advances by the full span.
            Thread.sleep(millis);
        } catch (InterruptedException ignored) {
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}

package app.detect.chain;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.security.biometrics.AuthContext;
import com.alibaba.security.biometrics.face.auth.FaceLivenessActivity;
import app.camera.util.CameraUtil;
import app.detect.log.Logger;

public class FaceLivenessProcessor extends AuthHandler {

    /** The AuthContext of each screen, by the screen's class name. */
    public static final java.util.HashMap<String, AuthContext> e = new java.util.HashMap<>();

    /** Receives the screen's result. */
    public BroadcastReceiver c_4;

    public static int count;

    /** The action the screen sends its result on, one per processor. */
    public String d = getClass().getName() + "." + (++count);

    public static void a(String name, AuthContext authContext) {
        e.put(name, authContext);
    }

    public static AuthContext a(String name) {
        return e.get(name);
    }

    /**
     * Hands the screen's result (K_RESULT_DATA, and K_ERRORCODE when it failed) to the callback,
     * and stops listening unless the callback asked the screen to start again.
     */
    public class a_2 extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            AuthContext authContext = getAuthContext();
            if (authContext == null || authContext.a() == null) {
                return;
            }
            Bundle data = intent.getExtras() == null ? new Bundle() : intent.getExtras();
            int errorCode = data.getInt("K_ERRORCODE", 0);
            authContext.a(AuthContext.AuthState.PROCESS_END);
            if (errorCode == 0) {
                authContext.a().a(authContext, data);
            } else {
                authContext.a().a(authContext, errorCode, data);
            }
            if (authContext.state == AuthContext.AuthState.PROCESS_END) {
                LocalBroadcastManager.getInstance(context).unregisterReceiver(this);
            }
        }
    }

    public FaceLivenessProcessor() {
        Logger.info("FaceLivenessProcessor: version=2.1.6.6 201810208(OPEN)");
    }

    @Override
    public boolean canHandle(AuthContext authContext) {
        // A missing SDK_TYPE reads as 0 and is rejected, and a missing K_ACTION_T reads as 0 and
        // is accepted.
        return authContext != null && authContext.b() != null
                && authContext.c() == AuthContext.AuthType.BIO_FACE &&
                !authContext.b().getBoolean("K_FACEDETECT_ONLY") &&
                ((authContext.b().getInt("SDK_TYPE") == 2) || (authContext.b().getInt("SDK_TYPE") == 1))
                && authContext.b().getInt("K_ACTION_T", 0) == 0/** 活体动作类型 **/;
    }


    @Override
    public boolean handle(AuthContext authContext) {
        Logger.debug("FaceLivenessProcessor.doProcess");
        String nav = "0";
        // Without NEON the flow ends here: a 10000 bundle, then a 10031 bundle with reason 170,
        // then error 170, when there is an auth callback. Returning true keeps the chain from
        // passing the context on.
        if (!DeviceSupport.supportsNeon()) {
            if (authContext.a() == null) {
                return true;
            }
            Bundle bundle1 = new Bundle();
            if (authContext.b().getBoolean("STEP_NAV", false)) {
                nav = "1";
            }
            bundle1.putString("nav", nav);
            bundle1.putString("code", "10000");
            bundle1.putString("eventId", "10000");
            authContext.a().b(bundle1);

            Bundle bundle = new Bundle();
            bundle.putInt("succ", 0);
            bundle.putInt("reason", 170);
            bundle.putString("code", "10031");
            bundle.putString("eventId", "10031");
            bundle.putInt("retry_tt", 0);
            authContext.a().b(bundle);
            Logger.debug("before authContext.getAuthCallback().onError");
            authContext.a().a(getAuthContext(), 170, new Bundle());
            Logger.debug("after authContext.getAuthCallback().onError");
            return true;
        } else {

            if (authContext != null && authContext.b() != null && authContext.b().containsKey("K_BACK_CAMERA_CFG")) {
                CameraUtil.setBackCameraConfig(authContext.b().getString("K_BACK_CAMERA_CFG"));
            } else {
                Logger.debug("no KEY_BACK_CAMERA_CFG");
            }
            // The environment check runs only when SHOW_CHECK_DIALOG is false or absent.
            if (!authContext.b().getBoolean("SHOW_CHECK_DIALOG", false)) {

                ErrorCodeChecker ceChecker = new DelegatingDetector(authContext.d());
                // Failure sends the same two bundles as the NEON case, but with the checker's code
                // as reason. It returns true even when nothing could be reported.
                if (!ceChecker.check(authContext.b())) {
                    if (authContext != null && authContext.a() != null) {
                        Bundle bundle1 = new Bundle();
                        if (authContext.b().getBoolean("STEP_NAV", false)) {
                            nav = "1";
                        }
                        bundle1.putString("nav", nav);

                        bundle1.putString("code", "10000");
                        bundle1.putString("eventId", "10000");
                        authContext.a().b(bundle1);

                        Bundle bundle = new Bundle();
                        bundle.putInt("succ", 0);
                        bundle.putInt("reason", ceChecker.getErrorCode());
                        bundle.putString("code", "10031");
                        bundle.putString("eventId", "10031");
                        bundle.putInt("retry_tt", 0);
                        authContext.a().b(bundle);
                        Logger.debug("before authContext.getAuthCallback().onError");
                        authContext.a().a(getAuthContext(), ceChecker.getErrorCode(), new Bundle());
                        Logger.debug("after authContext.getAuthCallback().onError");
                    }
                    return true;
                }
            }

            // The receiver is created and registered only once per processor instance, so repeated
            // calls never register it twice.
            if (c_4 == null) {
                c_4 = new a_2();
                IntentFilter filter = new IntentFilter(d);
                LocalBroadcastManager.getInstance(authContext.d().getApplicationContext()).registerReceiver(c_4, filter);
            }


            authContext.a(this);
            Intent intent = new Intent();
            intent.setClassName(authContext.d(), FaceLivenessActivity.class.getName());
            // NEW_TASK is needed to start an activity from a context that is not an activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("K_PROCESSOR_NAME", d);
            intent.putExtra("KEY_FACE_PARAMS", authContext.b());
            a(FaceLivenessActivity.class.getName(), authContext);
            getAuthContext().a(intent);
            return true;
        }
    }

    /**
     * If this processor does not accept, or handle returns false, the context goes on to
     * getNext().process whenever getNext() is non-null. The state is set to PROCESSING before b runs.
     */
    @Override
    public boolean process(AuthContext authContext) {
        boolean processed = false;

        if (canHandle(authContext)) {
            setAuthContext(authContext);
            authContext.a(AuthContext.AuthState.PROCESSING);
            processed = handle(authContext);
        }

        if (!processed && getNext() != null) {
            return getNext().process(authContext);
        }

        return processed;
    }
}

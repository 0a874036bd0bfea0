package app.detect.chain;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import com.alibaba.security.biometrics.AuthContext;
import com.alibaba.security.biometrics.face.auth.FaceLivenessActivity;
import com.alibaba.security.biometrics.build.g_2;
import app.camera.util.CameraUtil;
import app.log.Logger;

public class FaceLivenessProcessor extends com.alibaba.security.biometrics.build.g_2 {

    public FaceLivenessProcessor() {
        Logger.info("FaceLivenessProcessor: version=2.1.6.6 201810208(OPEN)");
    }

    @Override
    public boolean a(AuthContext authContext) {
        // A missing SDK_TYPE reads as 0 and is rejected, and a missing K_ACTION_T reads as 0 and
        // is accepted.
        return authContext != null && authContext.b() != null
                && authContext.c() == AuthContext.AuthType.BIO_FACE &&
                !authContext.b().getBoolean("K_FACEDETECT_ONLY") &&
                ((authContext.b().getInt("SDK_TYPE") == 2) || (authContext.b().getInt("SDK_TYPE") == 1))
                && authContext.b().getInt("K_ACTION_T", 0) == 0/** 活体动作类型 **/;
    }


    @Override
    public boolean b(AuthContext authContext) {
        Logger.debug("FaceLivenessProcessor.doProcess");
        String nav = "0";
        // Without NEON the flow ends here: a 10000 bundle, then a 10031 bundle with reason 170,
        // then error 170. Returning true keeps the chain from passing the context on.
        if (!DeviceSupport.supportsNeon()) {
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
            authContext.a().a(b(), 170, new Bundle());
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

                ErrorCodeChecker ceChecker = new DefaultEnvironmentChecker(authContext.d());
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
                        authContext.a().a(b(), ceChecker.getErrorCode(), new Bundle());
                        Logger.debug("after authContext.getAuthCallback().onError");
                    }
                    return true;
                }
            }

            // The receiver is created and registered only once per processor instance, so repeated
            // calls never register it twice.
            if (c_4 == null) {
                c_4 = new g_2.a_2();
                IntentFilter filter = new IntentFilter(d);
                LocalBroadcastHelper.getInstance(authContext.d().getApplicationContext()).registerReceiver(c_4, filter);
            }


            authContext.a(this);
            Intent intent = new Intent();
            intent.setClassName(authContext.d(), FaceLivenessActivity.class.getName());
            // NEW_TASK is needed to start an activity from a context that is not an activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("K_PROCESSOR_NAME", d);
            intent.putExtra("KEY_FACE_PARAMS", authContext.b());
            com.alibaba.security.biometrics.build.g_2.a(FaceLivenessActivity.class.getName(), authContext);
            b().a(intent);
            return true;
        }
    }

    /**
     * If this processor does not accept, or b returns false, the context goes on to a().d whenever
     * a() is non-null. The state is set to PROCESSING before b runs.
     */
    @Override
    public boolean d(AuthContext authContext) {
        boolean processed = false;

        if (a(authContext)) {
            c(authContext);
            authContext.a(AuthContext.AuthState.PROCESSING);
            processed = b(authContext);
        }

        if (!processed && a() != null) {
            return a().d(authContext);
        }

        return processed;
    }
}

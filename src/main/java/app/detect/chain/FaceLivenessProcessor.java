/*
 * Runs the face liveness step as one link of a handler chain. process accepts a context only when
 * canHandle matches, records it and calls handle. handle either reports an environment failure to
 * the auth callback as two events and an error, or registers a local broadcast receiver on this
 * instance's action and starts the liveness screen. Before starting the screen, it puts the
 * context in the static authContexts map under the screen's class name. The screen's result comes
 * back as a broadcast on that action, which ResultReceiver turns into onFinish or onError.
 */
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
    public static final java.util.HashMap<String, AuthContext> authContexts = new java.util.HashMap<>();

    /** Receives the screen's result. */
    public BroadcastReceiver resultReceiver;

    /**
     * Shared by all instances and bumped once per construction, so the first processor's action
     * ends in .1 and the second in .2.
     */
    public static int count;

    /** The action the screen sends its result on, one per processor. */
    public String action = getClass().getName() + "." + (++count);

    /**
     * A later call with the same name replaces the earlier context, so only the most recent one
     * can be looked up.
     */
    public static void register(String name, AuthContext authContext) {
        authContexts.put(name, authContext);
    }

    /**
     * Returns null when nothing was registered under name.
     */
    public static AuthContext lookup(String name) {
        return authContexts.get(name);
    }

    /**
     * Hands the screen's result (K_RESULT_DATA, and K_ERRORCODE when it failed) to the callback,
     * and stops listening unless the callback asked the screen to start again.
     */
    public class ResultReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Uses the context stored by process, not one taken from the intent.
            AuthContext authContext = getAuthContext();
            if (authContext == null || authContext.getAuthCallback() == null) {
                return;
            }
            // No extras means an empty bundle, so K_ERRORCODE reads as 0 and onFinish is called.
            Bundle data = intent.getExtras() == null ? new Bundle() : intent.getExtras();
            int errorCode = data.getInt("K_ERRORCODE", 0);
            // Set before the callback runs, so the check below sees any state the callback sets
            // instead.
            authContext.setState(AuthContext.AuthState.PROCESS_END);
            if (errorCode == 0) {
                authContext.getAuthCallback().onFinish(authContext, data);
            } else {
                authContext.getAuthCallback().onError(authContext, errorCode, data);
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
        // Absent keys read as false or 0: a missing SDK_TYPE rejects the context, while a missing
        // K_FACEDETECT_ONLY or K_ACTION_T still passes. For example, BIO_FACE with SDK_TYPE 2 and
        // nothing else is accepted.
        return authContext != null && authContext.getParams() != null
                && authContext.getAuthType() == AuthContext.AuthType.BIO_FACE &&
                !authContext.getParams().getBoolean("K_FACEDETECT_ONLY") &&
                ((authContext.getParams().getInt("SDK_TYPE") == 2) || (authContext.getParams().getInt("SDK_TYPE") == 1))
                && authContext.getParams().getInt("K_ACTION_T", 0) == 0/** 活体动作类型 **/;
    }


    @Override
    public boolean handle(AuthContext authContext) {
        Logger.debug("FaceLivenessProcessor.doProcess");
        // Becomes 1 only when STEP_NAV is true.
        String nav = "0";
        // Without NEON the flow ends here: a 10000 bundle, then a 10031 bundle with reason 170,
        // then error 170, when there is an auth callback. Returning true keeps the chain from
        // passing the context on.
        if (!DeviceSupport.supportsNeon()) {
            if (authContext.getAuthCallback() == null) {
                return true;
            }
            Bundle navEvent = new Bundle();
            if (authContext.getParams().getBoolean("STEP_NAV", false)) {
                nav = "1";
            }
            navEvent.putString("nav", nav);
            navEvent.putString("code", "10000");
            navEvent.putString("eventId", "10000");
            authContext.getAuthCallback().onEvent(navEvent);

            Bundle bundle = new Bundle();
            bundle.putInt("succ", 0);
            bundle.putInt("reason", 170);
            bundle.putString("code", "10031");
            bundle.putString("eventId", "10031");
            bundle.putInt("retry_tt", 0);
            authContext.getAuthCallback().onEvent(bundle);
            Logger.debug("before authContext.getAuthCallback().onError");
            // getAuthContext() is the context process just stored, the same object as authContext.
            authContext.getAuthCallback().onError(getAuthContext(), 170, new Bundle());
            Logger.debug("after authContext.getAuthCallback().onError");
            return true;
        } else {

            // The camera config is applied before the environment check and before the screen
            // starts.
            if (authContext != null && authContext.getParams() != null && authContext.getParams().containsKey("K_BACK_CAMERA_CFG")) {
                CameraUtil.setBackCameraConfig(authContext.getParams().getString("K_BACK_CAMERA_CFG"));
            } else {
                Logger.debug("no KEY_BACK_CAMERA_CFG");
            }
            // SHOW_CHECK_DIALOG true skips the environment check here and goes straight to the
            // launch.
            if (!authContext.getParams().getBoolean("SHOW_CHECK_DIALOG", false)) {

                ErrorCodeChecker ceChecker = new DelegatingDetector(authContext.getContext());
                if (!ceChecker.check(authContext.getParams())) {
                    if (authContext != null && authContext.getAuthCallback() != null) {
                        Bundle navEvent = new Bundle();
                        if (authContext.getParams().getBoolean("STEP_NAV", false)) {
                            nav = "1";
                        }
                        navEvent.putString("nav", nav);

                        navEvent.putString("code", "10000");
                        navEvent.putString("eventId", "10000");
                        authContext.getAuthCallback().onEvent(navEvent);

                        Bundle bundle = new Bundle();
                        bundle.putInt("succ", 0);
                        // The checker's code is both the event's reason and the error code passed
                        // to onError.
                        bundle.putInt("reason", ceChecker.getErrorCode());
                        bundle.putString("code", "10031");
                        bundle.putString("eventId", "10031");
                        bundle.putInt("retry_tt", 0);
                        authContext.getAuthCallback().onEvent(bundle);
                        Logger.debug("before authContext.getAuthCallback().onError");
                        authContext.getAuthCallback().onError(getAuthContext(), ceChecker.getErrorCode(), new Bundle());
                        Logger.debug("after authContext.getAuthCallback().onError");
                    }
                    // Returns true even with no callback, so a failed check still ends the chain.
                    return true;
                }
            }

            // Created and registered only once per processor; later handle calls reuse it.
            if (resultReceiver == null) {
                resultReceiver = new ResultReceiver();
                IntentFilter filter = new IntentFilter(action);
                // The filter matches only this processor's action, so each receiver gets only
                // broadcasts sent on its own action.
                LocalBroadcastManager.getInstance(authContext.getContext().getApplicationContext()).registerReceiver(resultReceiver, filter);
            }


            authContext.setHandler(this);
            Intent intent = new Intent();
            intent.setClassName(authContext.getContext(), FaceLivenessActivity.class.getName());
            // Needed because the context starting the screen need not be an Activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Pairs the launch with the receiver registered above through the same action string.
            intent.putExtra("K_PROCESSOR_NAME", action);
            intent.putExtra("KEY_FACE_PARAMS", authContext.getParams());
            // Registered before startActivity, so the context is already in the map when the
            // screen starts.
            register(FaceLivenessActivity.class.getName(), authContext);
            getAuthContext().startActivity(intent);
            return true;
        }
    }

    /**
     * If this processor does not accept, or handle returns false, the context goes on to
     * getNext().process whenever getNext() is non-null. The state is set to PROCESSING before handle runs.
     */
    @Override
    public boolean process(AuthContext authContext) {
        boolean processed = false;

        if (canHandle(authContext)) {
            setAuthContext(authContext);
            authContext.setState(AuthContext.AuthState.PROCESSING);
            // Every path of handle returns true, so once canHandle accepts a context it is not
            // passed down the chain.
            processed = handle(authContext);
        }

        if (!processed && getNext() != null) {
            return getNext().process(authContext);
        }

        return processed;
    }
}

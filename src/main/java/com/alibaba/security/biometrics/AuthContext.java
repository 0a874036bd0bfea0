/*
 * start fills this object, and the handlers then read it. FaceLivenessProcessor,
 * FaceLivenessSession and FallbackHandler are linked with append, and the head's process decides
 * how far the context travels down the chain. While the liveness screen runs, sendRequest reaches
 * it through a local broadcast on that activity's class name, which matches the filter the screen
 * registers, and it marks the state PROCESSING.
 */
package com.alibaba.security.biometrics;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.security.biometrics.face.auth.FaceLivenessActivity;
import com.alibaba.security.biometrics.facerecognition.IFaceRecognizer;

import app.detect.chain.AuthHandler;
import app.detect.chain.FaceLivenessProcessor;
import app.detect.chain.FaceLivenessSession;
import app.detect.chain.FallbackHandler;

/**
 * One authentication: the caller's context, parameters, type and callback, the face recogniser
 * and the state. start(type, bundle, callback) runs it through the handler chain.
 */
public class AuthContext {

    public enum AuthType {
        UNKNOWN, BIO_FACE
    }

    public enum AuthState {
        PROCESSING, PROCESS_END
    }

    /**
     * The caller's callback.
     */
    public interface AuthCallback {
        void a(Bundle bundle);

        void a(AuthContext authContext, String step, Bundle bundle);

        /** An event to log. */
        void onEvent(Bundle event);

        /** Failed with errorCode. */
        void onError(AuthContext authContext, int errorCode, Bundle bundle);

        /** Finished. */
        void onFinish(AuthContext authContext, Bundle bundle);

        /** Why the actions failed: 0 plain failure, 1 verification limited, 2 error. */
        int getFailReason(AuthContext authContext, Bundle bundle);
    }

    /**
     * Used to start activities and, through its application context, to send local broadcasts.
     * Starting an activity from a context that is not an Activity needs the intent to carry
     * FLAG_ACTIVITY_NEW_TASK.
     */
    public Context context;
    public Bundle params;
    /**
     * Stays UNKNOWN until start sets it.
     */
    public AuthType type = AuthType.UNKNOWN;
    public AuthCallback callback;
    public IFaceRecognizer recognizer;
    /**
     * Null until setState or sendRequest assigns it.
     */
    public AuthState state;
    public AuthHandler handler;

    public AuthContext(Context context) {
        this.context = context;
    }

    public static String getSdkVersion() {
        return "2.1.6.6";
    }

    public AuthCallback getAuthCallback() {
        return callback;
    }

    public Bundle getParams() {
        return params;
    }

    public AuthType getAuthType() {
        return type;
    }

    public Context getContext() {
        return context;
    }

    public IFaceRecognizer getFaceRecognizer() {
        return recognizer;
    }

    public void setFaceRecognizer(IFaceRecognizer recognizer) {
        this.recognizer = recognizer;
    }

    public void setState(AuthState state) {
        this.state = state;
    }

    public void setHandler(AuthHandler handler) {
        this.handler = handler;
    }

    public void startActivity(Intent intent) {
        context.startActivity(intent);
    }

    /**
     * Runs the chain: the liveness screen, face detection of one frame, else nothing.
     */
    public boolean start(AuthType type, Bundle params, AuthCallback callback) {
        // These fields are set before the chain runs, because the handlers read them from this
        // object.
        this.type = type;
        this.params = params;
        this.callback = callback;
        // A new chain is built on every call, so no handler carries over from an earlier start.
        // The return value is whatever the head's process reports.
        AuthHandler head = new FaceLivenessProcessor();
        head.append(new FaceLivenessSession());
        head.append(new FallbackHandler());
        return head.process(this);
    }

    /**
     * A request to the running liveness screen, e.g. FACE_ERROR_KEY 0 to start again.
     */
    public void sendRequest(Bundle request) {
        setState(AuthState.PROCESSING);
        Intent intent = new Intent(FaceLivenessActivity.class.getName());
        intent.putExtras(request);
        // sendBroadcastSync delivers to the receivers on this thread before returning, so the
        // screen has already acted on the request when this method ends. With no screen
        // registered, nothing receives it.
        LocalBroadcastManager.getInstance(context.getApplicationContext()).sendBroadcastSync(intent);
    }
}

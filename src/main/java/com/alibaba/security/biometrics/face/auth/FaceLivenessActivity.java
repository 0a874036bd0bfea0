/*
 * onCreate finds the AuthContext through FaceLivenessProcessor.lookup, builds the controller and
 * sound player, and connects the preview to the controller. The camera listener set in onResume
 * starts detection once the camera is up. Every ending funnels into sendResult: controller finish
 * or error, a non-zero step, a camera error, a failed detector init, or a back press. sendResult
 * broadcasts synchronously and closes the screen unless the receiver restarted detection during
 * that broadcast. The done flag makes the first final result the only one. onDestroy releases the
 * controller and player and stops their threads.
 */
package com.alibaba.security.biometrics.face.auth;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.security.biometrics.AuthContext;
import com.alibaba.security.biometrics.build.FaceLivenessController;
import com.alibaba.security.biometrics.face.auth.result.LivenessResult;
import com.alibaba.security.biometrics.face.auth.widget.CameraSurfaceView;
import com.alibaba.security.biometrics.liveness.face.LivenessDetector.DetectType;
import com.calrorio.cdr.R;

import app.camera.CameraManager;
import app.detect.chain.ErrorReporter;
import app.detect.chain.FaceContext;
import app.detect.chain.FaceLivenessProcessor;
import app.detect.chain.SoundPlayer;
import app.detect.chain.StateListener;
import app.detect.chain.StepListener;
import app.detect.log.Logger;
import app.frame.model.FaceFrame;

/**
 * The liveness screen: the camera preview drives FaceLivenessController, and the result goes back
 * to the processor that started it as a local broadcast on K_PROCESSOR_NAME (K_RESULT_DATA, with
 * K_ERRORCODE when it failed; 159 when the user leaves).
 */
public class FaceLivenessActivity extends Activity implements FaceLivenessController.LivenessListener,
        StepListener, SensorEventListener {

    public AuthContext authContext;
    /**
     * The broadcast action that results are sent to, taken from K_PROCESSOR_NAME.
     */
    public String processorName;
    public FaceLivenessController controller;
    public SoundPlayer soundPlayer;
    public SensorManager sensorManager;
    /**
     * Set once a result has been delivered without a restart; every later sendResult then returns
     * at once.
     */
    public boolean done;
    /**
     * Set by requestReceiver while sendResult's synchronous broadcast is being delivered, which
     * tells sendResult that the caller chose to continue.
     */
    public boolean restarted;

    /** The camera: its start begins the detection, its failure ends the screen. */
    public StateListener cameraListener = new StateListener() {
        @Override
        public void onProgress(int progress) {
        }

        @Override
        public void onStart() {
            controller.startFaceDetect();
        }

        @Override
        public void onError(int errorCode) {
            sendResult(errorCode);
        }
    };

    /** Requests from the caller while the screen runs: FACE_ERROR_KEY 0 starts again. */
    public BroadcastReceiver requestReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Ignored before the controller exists, when the key is missing (read as -1), or for
            // any other value.
            if (intent.getIntExtra("FACE_ERROR_KEY", -1) == 0 && controller != null) {
                restarted = true;
                controller.restartFaceDetect();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        processorName = getIntent().getStringExtra("K_PROCESSOR_NAME");
        // Without a context to report to, the screen closes at once and leaves controller and
        // soundPlayer null; onDestroy checks for both.
        authContext = FaceLivenessProcessor.lookup(FaceLivenessActivity.class.getName());
        if (authContext == null) {
            finish();
            return;
        }
        ErrorReporter.getInstance().setAuthContext(authContext);
        setContentView(R.layout.face_liveness);
        controller = new FaceLivenessController(this, authContext, this);
        controller.setListener(this);
        soundPlayer = new SoundPlayer(this);
        // A missing K_SOUNDON means sound stays on.
        soundPlayer.setMuted(!controller.getParams().getParams().getBoolean("K_SOUNDON", true));
        controller.setAudioPlayer(soundPlayer);
        ((CameraSurfaceView) findViewById(R.id.face_camera_view)).setPreviewListener(controller);
        sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        // Registered before initDetector, so a restart request sent in answer to an init-failure
        // result is already heard.
        LocalBroadcastManager.getInstance(this).registerReceiver(requestReceiver,
                new IntentFilter(FaceLivenessActivity.class.getName()));
        if (!controller.initDetector()) {
            // The step held in FaceContext decides the code: a step of 170 is passed through, and
            // any other step becomes 1009.
            sendResult(FaceContext.getInstance().getStep() == 170 ? 170 : 1009);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Set on every resume rather than once, so the camera reports to this screen each time it
        // comes back.
        CameraManager.getInstance().setListener(cameraListener);
        if (sensorManager != null) {
            Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
            if (sensor != null) {
                sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_NORMAL);
            }
        }
    }

    @Override
    protected void onPause() {
        // Paired with the registration in onResume, so no accelerometer events arrive while the
        // screen is paused.
        if (sensorManager != null) {
            sensorManager.unregisterListener(this);
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Unregistered first, so no restart request reaches a controller that is being released.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(requestReceiver);
        if (controller != null) {
            controller.release();
            // quitSafely lets messages already due finish before the worker thread stops.
            controller.workerThread.quitSafely();
        }
        if (soundPlayer != null) {
            soundPlayer.release();
            soundPlayer.thread.quitSafely();
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Does not call super, so back only reports 159, and the screen closes through sendResult
        // unless the caller restarts.
        sendResult(159);
    }

    /** Hands the result to the processor; the screen stays only when the caller starts again. */
    public void sendResult(int errorCode) {
        // Stops a second result, for example a camera error that arrives after the user already
        // pressed back.
        if (done) {
            return;
        }
        LivenessResult result = FaceContext.getInstance().getLivenessResult();
        Intent intent = new Intent(processorName);
        // The result object comes from the shared FaceContext, so a success sends it without
        // changes.
        intent.putExtra("K_RESULT_DATA", result);
        // Zero means success, and then neither the result nor the intent receives an error code.
        if (errorCode != 0) {
            result.setR(errorCode);
            intent.putExtra("K_ERRORCODE", errorCode);
        }
        // Cleared just before the synchronous broadcast. If a restart request is sent while the
        // receivers run, requestReceiver sets it back to true before sendBroadcastSync returns.
        restarted = false;
        LocalBroadcastManager.getInstance(this).sendBroadcastSync(intent);
        if (!restarted) {
            done = true;
            finish();
        }
    }

    @Override
    public void onDetectFinish() {
        sendResult(0);
    }

    @Override
    public void onError(int errorCode, Bundle data) {
        sendResult(errorCode);
    }

    @Override
    public void onStep(int code) {
        // Zero means keep going; any other step code ends the screen as an error.
        if (code != 0) {
            sendResult(code);
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        controller.onSensorEvent(event);
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    @Override
    public void onDetectStart() {
    }

    @Override
    public void onFrameDetected(FaceFrame frameData) {
    }

    @Override
    public void onAdjustStart() {
    }

    @Override
    public void onAdjustEnd() {
    }

    @Override
    public void onActionStart(DetectType actionType, int currentIndex, int totalCount) {
        // The index is zero-based, so the first of three actions logs 1/3.
        Logger.info("action " + actionType + " " + (currentIndex + 1) + "/" + totalCount);
    }

    @Override
    public void onActionEnd(DetectType actionType, int currentIndex, int totalCount) {
    }

    @Override
    public void onRecognizeStart() {
    }

    @Override
    public void onWarning(int errorCode) {
    }
}

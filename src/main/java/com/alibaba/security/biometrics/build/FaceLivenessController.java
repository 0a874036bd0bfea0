/*
 * Runs one camera-driven face liveness session by feeding NV21 preview frames to a
 * LivenessDetector and reacting to its success, failure and per-frame callbacks. Those callbacks
 * move an integer phase, held by the tracker in the FaceContext singleton, from 0 to 1 (adjust), 2
 * (adjust done), 3 (action running), 4 (between actions), 5 (recognizing) and 7 (finished). Along
 * the way it writes encrypted quality, global, local and action images into the session's
 * LivenessResult and can compare a frame against a template through an IFaceRecognizer. Progress
 * and errors go to a LivenessListener and a StepListener. startFaceDetect must run first to build
 * the result and start the tracker and timer; recognition work runs on a private HandlerThread,
 * while listener, audio and action-start callbacks are posted to the main looper.
 */
package com.alibaba.security.biometrics.build;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.hardware.Camera;
import android.hardware.SensorEvent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.widget.Toast;

import app.camera.CameraManager;
import app.camera.util.CameraUtil;
import app.camera.util.AesUtil;
import app.camera.util.FileUtil;
import app.detect.chain.ActionProvider;
import app.detect.chain.AudioPlayer;
import app.detect.chain.DetectorFactory;
import app.detect.chain.DeviceSupport;
import app.detect.chain.DigestUtil;
import app.detect.chain.ErrorReporter;
import app.detect.chain.FaceContext;
import app.detect.chain.HashUtil;
import app.detect.chain.BitmapUtils;
import app.detect.chain.SensorHelper;
import app.detect.chain.StepListener;
import app.detect.chain.TimeoutChecker;
import app.detect.chain.YuvConverter;
import app.frame.model.FaceFrame;
import app.detect.image.DetectParams;
import app.detect.image.ImageUtils;
import app.detect.log.Logger;
import app.detect.res.SoundIds;
import app.face.config.FaceParamsHelper;

import com.alibaba.security.biometrics.AuthContext;
import com.alibaba.security.biometrics.face.auth.result.ActionResult;
import com.alibaba.security.biometrics.face.auth.result.ImageResult;
import com.alibaba.security.biometrics.face.auth.result.LivenessResult;
import com.alibaba.security.biometrics.face.auth.result.Mine;
import com.alibaba.security.biometrics.face.auth.widget.CameraSurfaceView;
import com.alibaba.security.biometrics.facerecognition.FaceRecognitionResult;
import com.alibaba.security.biometrics.facerecognition.FaceRecognizerFactory;
import com.alibaba.security.biometrics.facerecognition.IFaceRecognizer;
import com.alibaba.security.biometrics.liveness.face.LivenessDetector;
import com.alibaba.security.biometrics.liveness.face.LivenessDetector.DetectType;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.security.SecureRandom;
import java.util.LinkedList;
import java.util.List;
import java.util.Vector;

/**
 * 人脸活体检测流程控制：驱动检测阶段、动作序列、图片保存与人脸比对
 */
public class FaceLivenessController implements TimeoutChecker.Listener, CameraSurfaceView.PreviewListener, LivenessDetector.DetectListener {

    /**
     * Cleared by clearFrames and read by dumpDebugImages; in the code shown it only ever feeds the
     * debug dump.
     */
    public Vector<FaceFrame> secondPhaseFrames = new Vector<FaceFrame>();
    /**
     * Cleared by clearFrames; its first element is the fallback frame in saveBestFrameToResult
     * when FaceContext holds no frame, and it is also written out by dumpDebugImages.
     */
    public Vector<FaceFrame> firstPhaseFrames = new Vector<FaceFrame>();

    /**
     * Supplies the params bundle, the auth callback asked for a fail reason in handleMine, the
     * Android context for recognizer init, and the cached IFaceRecognizer that doFaceRecognize
     * stores back into it.
     */
    public AuthContext authContext;
    public Context context;
    /**
     * Never null once the constructor completes normally, because a second failed creation throws;
     * the frame, success and failure callbacks all come back from this object.
     */
    public LivenessDetector livenessDetector;

    /**
     * Receives sensor events only while the tracker is running; its isUnstable result becomes
     * warning code 1004 in checkSensorError.
     */
    public SensorHelper sensorHelper;

    /**
     * Appended to only when DetectParams.debugEnabled is set, one line per detect-type start,
     * success, failure or stop, and handed to logDebugInfo on release.
     */
    public StringBuilder debugLog = new StringBuilder();

    public LivenessListener listener;
    /**
     * Builds the ordered action list for startActionDetect from the configured action count.
     */
    public ActionProvider actionSequencer;

    /**
     * Holds at most the 30 most recent preview frames, filled only in debug mode by cacheYuvFrame
     * and written to storage by dumpYuvHistory when the failure threshold is reached.
     */
    public List<YuvImage> yuvHistory = new LinkedList<YuvImage>();

    public List<Rect> faceRects = new LinkedList<Rect>();

    /**
     * Receives step codes: 0 after a successful finish and 200 whenever a flow method catches a
     * Throwable.
     */
    public StepListener errorCallback;

    /**
     * Stays null if the constructor returned early; getParams substitutes defaults in that case,
     * but several methods read this field directly.
     */
    public FaceParamsHelper paramsHelper;

    /**
     * Filled lazily from the camera on the first processed preview frame and cleared by
     * startFaceDetect, so each session reads the size again.
     */
    public Camera.Size previewSize;

    /**
     * Counts down the configured K_TIMEOUT; onPreviewFrame's path polls isTimeOut in
     * onFrameDetected, and its errors arrive through onTimerError.
     */
    public TimeoutChecker timeoutChecker;

    /**
     * Bound to workerThread; runs recognition and the start-parameter report so they stay off the
     * main thread.
     */
    public Handler workerHandler;
    /**
     * Bound to the main looper; carries the repeating audio prompt, the next-action start and the
     * final onDetectFinish.
     */
    public Handler mainHandler;

    public HandlerThread workerThread;

    /**
     * Optional; playActionSound and stopDetect check it for null, so a session without a player
     * simply plays no prompts.
     */
    public AudioPlayer audioPlayer;

    /**
     * When context or authContext is null the constructor logs and returns, leaving the detector,
     * timer and handlers unset; only a failed detector creation throws.
     */
    public FaceLivenessController(Context context, AuthContext authContext, StepListener errorCallback) {
        if (context == null) {
            Logger.e("context is null");
            return;
        }
        this.context = context;
        if (authContext == null) {
            Logger.e("AuthContext is null");
            return;
        }
        this.authContext = authContext;
        this.errorCallback = errorCallback;
        // Wraps the caller's params bundle; every K_ and KEY_ setting read later in this class
        // comes from this helper.
        paramsHelper = FaceParamsHelper.fromBundle(authContext.getParams());

        // Detector creation is tried twice; if both attempts return null a RuntimeException ends
        // construction, so a built controller always has a detector with this object as its
        // listener.
        livenessDetector = DetectorFactory.createDetector(paramsHelper);
        if (livenessDetector == null) {
            Logger.e("mDetector create failed, creat again");
            livenessDetector = DetectorFactory.createDetector(paramsHelper);
        }
        if (livenessDetector != null) {
            livenessDetector.setDetectListener(this);
        } else {
            Logger.e("mDetector create failed");
            throw new RuntimeException("init Detector failed");
        }

        actionSequencer = DetectorFactory.createStrategy(paramsHelper);
        sensorHelper = new SensorHelper(context);

        // The timeout length comes from K_TIMEOUT in the params bundle, falling back to
        // DetectParams.timeoutSeconds.
        timeoutChecker = new TimeoutChecker(paramsHelper.getParams().getInt("K_TIMEOUT", DetectParams.timeoutSeconds));
        timeoutChecker.setListener(this);

        mainHandler = new Handler(Looper.getMainLooper());
        // The thread must be started before getLooper is called, because a HandlerThread only has
        // a looper once it runs.
        workerThread = new HandlerThread("face_recognize_thread");
        workerThread.start();
        workerHandler = new Handler(workerThread.getLooper());
    }

    @Override
    public void onCountdown(int countdown) {
        Logger.i("countdown:" + countdown);
    }

    /**
     * 检测成功回调
     */
    @Override
    public LivenessDetector.DetectType onDetectSuccess(FaceFrame frame, LivenessDetector.DetectType type) {
        // Returns the detect type the detector should switch to: DONE ends detection, AIMLESS
        // leaves it waiting while this class arranges the next step itself. Before phase 3 a
        // success means adjustment passed, so the quality image is required (error 1005 without
        // it) and global and local images are saved before handleAdjustEnd moves phase 1 to 2.
        // KEEP_STILL successes during later phases are ignored. Otherwise handleActionEnd decides,
        // and only a DONE from it stores the mirrored face crop; any Throwable also yields DONE so
        // the detector stops.
        try {
            Logger.d("==time onDetectSuccess");
            Logger.i("==onDetectSuccess, phase:" + FaceContext.getInstance().getTracker().getCurrentPhase());
            if (DetectParams.debugEnabled) {
                String text = String.format("DetectType [%1$s] suc \r\n", FaceContext.getInstance().getTracker().getCurrentDetectType().toString());
                debugLog.append(text);
            }
            if (FaceContext.getInstance().getTracker().getCurrentPhase() >= 7) {
                return LivenessDetector.DetectType.DONE;
            }
            if (FaceContext.getInstance().getTracker().getCurrentPhase() < 3) {
                if (!saveQualityImage(livenessDetector)) {
                    dispatchError(1005);
                    return LivenessDetector.DetectType.AIMLESS;
                }
                saveGlobalImage(livenessDetector);
                saveLocalImage(livenessDetector);
                handleAdjustEnd(frame);
                return LivenessDetector.DetectType.AIMLESS;
            }
            if (type == LivenessDetector.DetectType.KEEP_STILL) {
                return LivenessDetector.DetectType.AIMLESS;
            }
            LivenessDetector.DetectType nextType = handleActionEnd(frame);
            Logger.i("=onDetectSuccess End");
            if (nextType != LivenessDetector.DetectType.DONE) {
                return LivenessDetector.DetectType.AIMLESS;
            }
            FaceContext.getInstance().setBitmap(BitmapUtils.mirror(ImageUtils.cropFaceBitmap(frame)));
            return LivenessDetector.DetectType.DONE;
        } catch (Throwable t) {
            ErrorReporter.getInstance().recordError(t);
            Logger.e("onDetectSuccess:" + t.getMessage());
            return LivenessDetector.DetectType.DONE;
        }
    }

    /**
     * 检测失败回调
     */
    @Override
    public void onDetectFailed(int failedType, Bundle data) {
        // Failures after phase 7 are dropped, because the session has already reported its
        // outcome.
        if (FaceContext.getInstance().getTracker().getCurrentPhase() >= 7) {
            Logger.i("onDetectFailed after finish");
            return;
        }

        // A detector timeout stops the tracker and audio prompts, then reports 1058 if the session
        // was still at adjustment (phase 2 or lower) or 1059 during actions; both codes are fatal,
        // so dispatchDetectError also stops detection and calls onError.
        if (LivenessDetector.DetectFailedType.TIMEOUT.getValue() == failedType) {
            ErrorReporter.getInstance().record("10032", data);
            FaceContext.getInstance().getTracker().stop();
            cancelAutoPlayAudio();
            if (FaceContext.getInstance().getTracker().getCurrentPhase() <= 2) {
                dispatchDetectError(1058, new Bundle());
            } else {
                dispatchDetectError(1059, new Bundle());
            }
            return;
        }

        // A failure while adjusting clears the remembered best frame, so the next success captures
        // a fresh one.
        if (FaceContext.getInstance().getTracker().getCurrentPhase() < 3) {
            Logger.i("onDetectFailed before action");
            FaceContext.getInstance().setFrame(null);
            return;
        }
        // Phase 4 is the gap between one action's end and the next one's start on the main looper,
        // so failures there are not counted.
        if (FaceContext.getInstance().getTracker().getCurrentPhase() == 4) {
            Logger.i("onDetectFailed between action");
            return;
        }

        Logger.e("===onDetectFailed: DetectFailedType=" + failedType + "phase=" + FaceContext.getInstance().getTracker().getCurrentPhase() + "everdetect=" + FaceContext.getInstance().isReady() + ",mineTimes=" + FaceContext.getInstance().getFailCount());

        // Phases 3 to 6 count the failure through handleMine; its returned type is applied without
        // resetting the detector, so an ordinary failure keeps the same action and a threshold hit
        // switches the detector to DONE.
        if (FaceContext.getInstance().getTracker().getCurrentPhase() >= 3
                && FaceContext.getInstance().getTracker().getCurrentPhase() < 7) {

            LivenessDetector.DetectType detectType = handleMine(failedType, data);

            changeDetectType(detectType, false);
            if (DetectParams.debugEnabled) {
                String text = String.format("DetectType [%1$s] FailedType[%2$s] \r\n", FaceContext.getInstance().getTracker().getCurrentDetectType().toString(), failedType);
                debugLog.append(text);
            }
            return;
        }
    }

    @Override
    public void onTimerStart() {
    }

    @Override
    public void onTimerError(int error) {
        // Timer errors take the same route as detector errors, so their code decides between
        // stop-and-onError, onWarning or silence.
        dispatchError(error);
    }

    @Override
    public void onError(int errorCode, Bundle data) {
        Logger.i("FaceLivenessService.onError errorCode=" + errorCode + ", data=" + data);
        dispatchDetectError(errorCode, data);
    }

    /**
     * 每帧回调
     */
    @Override
    public void onFrameDetected(long processTime, FaceFrame frame) {
        // Runs for every analysed frame; nothing happens once phase 7 is reached.
        if (FaceContext.getInstance().getTracker().getCurrentPhase() >= 7) {
            return;
        }
        // Progress counts frames for the reports; startAction and reportStartParams reset it to 0,
        // so it measures frames per action.
        FaceContext.getInstance().setProgress(FaceContext.getInstance().getProgress() + 1);

        if (frame != null && frame.getFaceCount() > 0) {
            Logger.d("=onFrameDetected: facesDetected=" + frame.getFaceCount() + ",left=" + frame.getFaceRect().left + ",top=" + frame.getFaceRect().top + ",w=" + frame.getFaceRect().width() + ",h=" + frame.getFaceRect().height() + ",q=" + frame.getQuality() + ",mBlur=" + frame.getAttributes().getMotionBlur() + ",gBlur=" + frame.getAttributes().getGaussianBlur());
        } else {
            Logger.e("=onFrameDetected: facesDetected=0");
        }

        // The ready flag is latched on the first frame that contains a face and is never cleared
        // here.
        if (frame != null && frame.getFaceCount() > 0) {
            if (!FaceContext.getInstance().isReady()) {
                FaceContext.getInstance().setReady(true);
            }
        }

        // Phase 0 only exists between tracker start and this first analysed frame, so detection
        // begins lazily on the first frame rather than in startFaceDetect.
        if (FaceContext.getInstance().getTracker().getCurrentPhase() == 0) {
            startDetection();
        }

        // Phase-specific handling runs before the timeout check, so the frame that crosses the
        // timeout is still processed.
        doFrameDetected(frame);

        // Stopping the tracker here makes onPreviewFrame's isRunning check fail, so no further
        // frames reach the detector.
        if (timeoutChecker.isTimeOut()) {
            Logger.i("isTimeOut true");
            FaceContext.getInstance().getTracker().stop();
            cancelAutoPlayAudio();
        }
    }

    /**
     * 每帧数据回调
     *
     * @param data   NV21 格式的预览数据，处于检测状态时交由活体检测算法处理
     * @param camera 摄像头
     */
    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        try {
            // Frames are processed only while the tracker runs, before phase 7, and more than 200
            // ms after the session start time stored in the LivenessResult by startFaceDetect,
            // which skips the first frames of each session.
            if (FaceContext.getInstance().getTracker().isRunning() && System.currentTimeMillis() - FaceContext.getInstance().getLivenessResult().getBt() > 200 && FaceContext.getInstance().getTracker().getCurrentPhase() < 7) {
                // The preview size is read from the camera once per session; width, height and the
                // tracker's rotation are then passed to the detector unchanged.
                if (previewSize == null) {
                    previewSize = camera.getParameters().getPreviewSize();
                }

                Logger.d("onPreviewFrame yuv running,w=" + previewSize.width + ", h=" + previewSize.height + ",r=" + FaceContext.getInstance().getTracker().getRotation());
                if (DetectParams.debugEnabled) {
                    // Height is passed before width to match cacheYuvFrame's parameter order, so
                    // the YuvImage is built as width by height.
                    cacheYuvFrame(data, previewSize.height, previewSize.width, FaceContext.getInstance().getTracker().getRotation());
                }

                // 交由活体检测算法处理
                if (!livenessDetector.doDetect(data, previewSize.width, previewSize.height, FaceContext.getInstance().getTracker().getRotation())) {
                    Logger.e("onPreviewFrame doDetect failed");
                }
            }
        } catch (Throwable t) {
            ErrorReporter.getInstance().recordError(t);
            Logger.e("onPreviewFrame failed" + t.getMessage());
        }
    }

    @Override
    public void onSurfaceChanged(int width, int height) {
        Logger.d("surfaceChanged");
        // Sets the pending flag that the delayed task in startFaceDetect polls before sending the
        // start-parameter report.
        FaceContext.getInstance().setPending(true);
    }

    @Override
    public void onDetectorReady() {

    }

    @Override
    public void onDetectorReleased() {

    }

    /**
     * 设备运动相关回调
     */
    public void onSensorEvent(SensorEvent event) {
        // Sensor data is ignored when the tracker is not running, so stale motion cannot raise the
        // 1004 warning between sessions.
        if (FaceContext.getInstance().getTracker().isRunning()) {
            sensorHelper.onSensorChanged(event);
        }
    }

    public void setAudioPlayer(AudioPlayer audioPlayer) {
        this.audioPlayer = audioPlayer;
    }

    public void setListener(LivenessListener listener) {
        this.listener = listener;
    }

    /**
     * Called once per analysed frame after the listener has seen it. Phases 0 and 1, with
     * recognition on and image check off, let a matching face end adjustment early; phase 2 starts
     * the action sequence; phase 5 runs or times out recognition. A sensor check then follows for
     * every phase before 7. Any Throwable is recorded and reported as step 200 rather than
     * propagated to the detector.
     */
    public final void doFrameDetected(FaceFrame frame) {
        Logger.d("doFrameDetected");
        try {
            if (listener != null) {
                listener.onFrameDetected(frame);
            }

            if (FaceContext.getInstance().getTracker().getCurrentPhase() < 2) {
                // The early-match path needs a face brighter than DetectParams.minBrightness and a
                // positive recognition; the frame then becomes the best frame, its metrics and
                // compressed images are saved, and handleAdjustEnd moves the phase to 2.
                if (paramsHelper != null && paramsHelper.getParams().getBoolean("K_FACE_R_ENABLE", false) && !paramsHelper.getParams().getBoolean("K_FACE_IMG_CHECK_ENABLE", false)) {
                    Logger.d("doFaceRecognize before adjustEnd");
                    if (frame.hasFace()) {
                        if (frame.getAttributes().getBrightness() > DetectParams.minBrightness) {
                            if (doFaceRecognize(frame.getYuvData(), frame.getWidth(), frame.getHeight(), frame.getRotation())) {
                                FaceContext.getInstance().setFrame(frame);
                                saveFrameImageResult(frame, FaceContext.getInstance().getLivenessResult().getQi());
                                saveBestFrameToResult(FaceContext.getInstance().getLivenessResult());
                                handleAdjustEnd(frame);
                            }
                        }
                    }
                }
            } else if (FaceContext.getInstance().getTracker().getCurrentPhase() == 2) {
                // Phase 2 is entered by handleAdjustEnd; with the default action count of 2 the
                // next frame starts the actions, while a count of 0 leaves the flow to the success
                // report already made in handleAdjustEnd.
                if (getParams().getParams().getInt("KEY_ACTION_COUNT", 2) > 0) {
                    startActionDetect();
                }
            } else if (FaceContext.getInstance().getTracker().getCurrentPhase() == 5) {//人脸识别阶段
                // Recognition lasts at most 3000 ms from the timestamp set in startRecognize;
                // after that handleRecognizeEnd finishes the session whatever the match result.
                if (System.currentTimeMillis() - FaceContext.getInstance().getTimestamp() > 3000) {
                    handleRecognizeEnd(frame);
                } else if (paramsHelper.getParams().getBoolean("K_FACE_IMG_CHECK_ENABLE", false)) {
                    Logger.d("doFaceRecognize in PHASE_RECOGNIZING");
                    if (frame.hasFace()) {
                        // Recognition runs on the worker thread so the frame callback is not
                        // blocked; the task checks phase 5 again because the session may have
                        // finished or restarted before the task runs.
                        workerHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    if (FaceContext.getInstance().getTracker().getCurrentPhase() == 5) {
                                        if (doFaceRecognize(frame.getYuvData(), frame.getWidth(), frame.getHeight(), frame.getRotation())) {
                                            handleRecognizeEnd(frame);
                                        }
                                    }
                                } catch (Throwable t) {
                                }
                            }
                        });
                    }
                }
            }

            // A nonzero code here is 1004, which isRecoverableCode accepts, so it reaches the
            // listener as onWarning and does not stop detection.
            int sensorError = checkSensorError(frame);
            if (sensorError != 0 && FaceContext.getInstance().getTracker().getCurrentPhase() < 7) {
                dispatchDetectError(sensorError, new Bundle());
            }
        } catch (Throwable throwable) {
            ErrorReporter.getInstance().recordError(throwable);
            reportError(200);
        }
    }

    // 传感器异常时返回错误码
    public int checkSensorError(FaceFrame frame) {
        // Returns 1004 when the sensor helper reports the device as unstable, otherwise 0; the
        // frame argument is not used.
        int sensorError = 0;
        if (sensorHelper.isUnstable()) {
            sensorError = 1004;
        }
        return sensorError;
    }


    /**
     * 处理动作过程中的错误，若错误累积到了指定次数，则宣告检测失败
     */
    public LivenessDetector.DetectType handleMine(int detectFailedType, Bundle errorData) {
        // Counts one failed attempt at the current action and returns the detect type the detector
        // should use next. Missing state yields fatal 1012 and DONE. Below the KEY_MINE_THRESHHOLD
        // count (default DetectParams.failThreshold) it returns the current type, so the action
        // continues. For example, with a threshold of 3 the first two failures return the current
        // type and the third returns DONE. Exceptions are logged and also fall through to the
        // current type.
        Logger.d("handleMine detectFailedType=" + detectFailedType);
        try {
            if (FaceContext.getInstance() == null || getParams() == null || getParams().getParams() == null || FaceContext.getInstance().getTracker() == null || FaceContext.getInstance().getActionResult() == null) {
                dispatchDetectError(1012, new Bundle());
                return LivenessDetector.DetectType.DONE;
            }

            FaceContext.getInstance().incrementFailCount();
            // The threshold test happens right after the increment, so with a threshold of 1 the
            // very first failure ends the session.
            boolean exitAction = FaceContext.getInstance().getFailCount() >= getParams().getParams().getInt("KEY_MINE_THRESHHOLD", DetectParams.failThreshold);

            if (FaceContext.getInstance().getActionResult() != null) {
                // Each failure is stored as a Mine with its type and time on the current
                // ActionResult, which startAction created for this action.
                FaceContext.getInstance().getActionResult().addMine(new Mine(detectFailedType, System.currentTimeMillis()));
            }

            Bundle data = new Bundle();
            data.putInt("fail_t", detectFailedType);
            data.putInt("act_idx", FaceContext.getInstance().getNextIndex());
            data.putInt("act_type", FaceContext.getInstance().getTracker().getCurrentDetectType().getValue());
            data.putInt("frm_c", FaceContext.getInstance().getProgress());
            if (errorData != null) {
                data.putAll(errorData);
            }
            ErrorReporter.getInstance().record("10010", data);

            // The last code is the detector's alg_fr value when the error bundle carries one, else
            // the UNKNOWN failure value; the failure type is stored separately as the last status.
            if (errorData != null && errorData.containsKey("alg_fr")) {
                FaceContext.getInstance().setLastCode(errorData.getInt("alg_fr"));
            } else {
                FaceContext.getInstance().setLastCode(LivenessDetector.DetectFailedType.UNKNOWN.getValue());
            }
            FaceContext.getInstance().setLastStatus(detectFailedType);

            if (exitAction) {
                Logger.i("KEY_MINE_THRESHHOLD onDetectFailed=stepMineTime" + FaceContext.getInstance().getFailCount());
                if (FaceContext.getInstance().getActionResult() != null) {
                    FaceContext.getInstance().getActionResult().setEt(System.currentTimeMillis());
                }
                // The auth callback chooses the reported error: 0 gives 1012, 1 gives 1071 and any
                // other value 1072. If the callback throws, result stays 0 and 1012 is sent. All
                // three are fatal, so detection stops and onError fires.
                int result = 0;
                try {
                    result = authContext.getAuthCallback().getFailReason(authContext, new Bundle());
                } catch (Throwable t) {
                    t.printStackTrace();
                }
                if (0 == result) {
                    dispatchError(1012);
                } else if (1 == result) {
                    dispatchError(1071);
                } else {
                    dispatchError(1072);
                }
                // Phase 7 is set after the error dispatch, so later detector callbacks are ignored
                // from then on.
                FaceContext.getInstance().getTracker().setCurrentPhase(7);

                Bundle stopData = new Bundle();
                stopData.putInt("err_tt", FaceContext.getInstance().getFailCount());
                ErrorReporter.getInstance().record("10011", stopData);
                if (DetectParams.debugEnabled) {
                    dumpYuvHistory();
                }
                return LivenessDetector.DetectType.DONE;
            }
        } catch (Exception e) {
            Logger.e("handleMine failed");
            Logger.logException(e);
        }
        // Returning the current type tells the detector to keep asking for the same action.
        return FaceContext.getInstance().getTracker().getCurrentDetectType();
    }

    public final void handleRecognizeEnd(FaceFrame frame) {
        Logger.d("doRecogizeEnd");
        try {
            // Both the 3000 ms timeout on the frame path and a match on the worker thread can call
            // this; the phase 5 check makes sure only the first call reports success, since
            // reportDetectSuccess moves the phase to 7.
            if (FaceContext.getInstance().getTracker().getCurrentPhase() != 5) {
                return;
            }
            reportDetectSuccess();
        } catch (Throwable th) {
            ErrorReporter.getInstance().recordError(th);
            reportError(200);
        }
    }

    /**
     * Codes listed here stop detection and reach the listener's onError; codes in neither this
     * list nor isRecoverableCode are dropped by dispatchDetectError.
     */
    public final boolean isFatalError(int errorCode) {
        switch (errorCode) {
            case 170:
            case 1005:
            case 1009:
            case 1012:
            case 1014:
            case 1024:
            case 1051:
            case 10004:
            case 10007:
            case 10020:
            case 1058:
            case 1059:
            case 1070:
            case 1071:
            case 1072:
                return true;
            default:
                return false;
        }
    }

    /**
     * Codes listed here are passed to the listener as onWarning and leave detection running.
     */
    public final boolean isRecoverableCode(int code) {
        switch (code) {
            case 1001:
            case 1002:
            case 1004:
            case 1013:
            case 1050:
            case 1006:
            case 1007:
            case 1008:
            case 1053:
            case 1054:
            case 1055:
                return true;
            default:
                return false;
        }
    }

    /**
     * Forwards a step code to the StepListener, if one was given to the constructor.
     */
    public final void reportError(int error) {
        if (errorCallback != null) {
            errorCallback.onStep(error);
        }
    }

    // 失败或者错误
    public final void dispatchError(int error) {
        dispatchDetectError(error, new Bundle());
    }

    /**
     * The fatal check comes first, so detection stops even when no listener is set. Recoverable
     * codes only notify, and unknown codes such as 0 or 200 are silently discarded. The closing
     * log line is reached only when the code matched a list but the listener was null.
     */
    public final void dispatchDetectError(int error, Bundle data) {
        Logger.d("onDetectError:" + error);
        if (isFatalError(error)) {
            stopDetect();
            if (listener != null) {
                listener.onError(error, data);
                return;
            }
        } else if (isRecoverableCode(error)) {
            if (listener != null) {
                listener.onWarning(error);
                return;
            }
        } else {
            return;
        }
        Logger.d("livenessListener != null");
    }

    /**
     * 调整完成
     */
    public void handleAdjustEnd(FaceFrame frame) {
        Logger.d("doAdjustEnd");
        try {
            if (FaceContext.getInstance().getTracker().getCurrentPhase() != 1) {
                return;
            }

            FaceContext.getInstance().getTracker().setCurrentPhase(2);
            FaceContext.getInstance().setFrame(frame);
            saveFrameImageResult(frame, FaceContext.getInstance().getLivenessResult().getQi());

            if (listener != null) {
                listener.onAdjustEnd();
            }

            Bundle data = new Bundle();
            data.putInt("result", 1);
            data.putInt("frm_c", FaceContext.getInstance().getProgress());
            data.putInt("blink_t", FaceContext.getInstance().getQuality());
            ErrorReporter.getInstance().record("10005", data);

            if (paramsHelper.getParams().getBoolean("K_FACE_R_ENABLE", false)) {
                if (paramsHelper.getParams().getBoolean("K_FACE_IMG_CHECK_ENABLE", false)) {
                    if (frame != null && frame.hasFace()) {
                        // The frame fields are copied into final locals before the task is posted,
                        // so the worker reads the values of this frame.
                        final byte[] yuvData = frame.getYuvData();
                        final int previewWidth = frame.getWidth();
                        final int previewHeight = frame.getHeight();
                        final int rotation = frame.getRotation();
                        workerHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    doFaceRecognize(yuvData, previewWidth, previewHeight, rotation);
                                } catch (Throwable e) {
                                }
                            }
                        });
                    }
                } else if (FaceContext.getInstance().getLivenessResult().getRecognizeResult() == -1) {
                    // Without image check, recognition here runs only if no earlier attempt has
                    // stored a result, so an early match from doFrameDetected is not repeated.
                    Logger.d("faceParamsHelper.getParams().getBoolean(KeyConstants.KEY_FACE_IMG_CHECK_ENABLE, false)==false && FaceContext.i().getLivenessResult().getRecognizeResult() == LivenessResult.UNDEFINED");
                    doFaceRecognize(frame.getYuvData(), frame.getWidth(), frame.getHeight(), frame.getRotation());
                }
            }

            // A zero action count means adjustment is the whole check: the mirrored face crop
            // becomes the result bitmap and the session is reported as passed.
            if (getParams().getParams().getInt("KEY_ACTION_COUNT", 2) == 0) {
                FaceContext.getInstance().setBitmap(BitmapUtils.mirror(ImageUtils.cropFaceBitmap(frame)));
                reportDetectSuccess();
            }

        } catch (Throwable th) {
            ErrorReporter.getInstance().recordError(th);
            reportError(200);
        }
    }

    /**
     * 开始检测
     */
    public final void startDetection() {
        try {
            Logger.d("doDetectStart");
            if (listener != null) {
                listener.onDetectStart();
            }
            if (!getParams().getParams().getBoolean("KEY_STEP_ADJUST", true)) {
                startActionDetect();
            } else {
                startAdjust();
            }
        } catch (Throwable th) {
            ErrorReporter.getInstance().recordError(th);
            reportError(200);
        }
    }

    /**
     * 开始调整
     */
    public final void startAdjust() {
        // Puts the session into phase 1 and asks the detector for KEEP_STILL, whose success or
        // early recognition later leads to handleAdjustEnd. The reported adjust count is the retry
        // count plus 1, so a first attempt reports 1.
        try {
            Logger.d("doAdjustStart");
            FaceContext.getInstance().getTracker().setCurrentPhase(1);

            Bundle data = new Bundle();
            data.putInt("aju_c", FaceContext.getInstance().getRetryCount() + 1);
            ErrorReporter.getInstance().record("10004", data);

            changeDetectType(LivenessDetector.DetectType.KEEP_STILL, false);
            Logger.d("FaceContext.i().getFaceState().getCurrentPhase()" + FaceContext.getInstance().getTracker().getCurrentPhase());
            if (listener != null) {
                listener.onAdjustStart();
            }
        } catch (Throwable th) {
            ErrorReporter.getInstance().recordError(th);
            reportError(200);
        }
    }

    /**
     * Begins one action: sets phase 3, plays its prompt and schedules a replay every 5 s unless
     * the type is AIMLESS. It resets the progress counter and appends a fresh ActionResult to the
     * LivenessResult. The ActionResult must exist before the detector switches type, because
     * handleMine and handleActionEnd write into it from the detector's callbacks.
     */
    public final void startAction(final LivenessDetector.DetectType type) {
        Logger.d("==doActionStart:" + type);

        FaceContext.getInstance().getTracker().setCurrentPhase(3);
        if (type != LivenessDetector.DetectType.AIMLESS) {
            playActionSound(type);
            scheduleAutoPlayAudio();
        }
        Bundle data = new Bundle();
        data.putInt("act_type", type.getValue());
        data.putInt("act_idx", FaceContext.getInstance().getTracker().getActionIndex() + 1);
        ErrorReporter.getInstance().record("10006", data);
        FaceContext.getInstance().setProgress(0);
        FaceContext.getInstance().setActionResult(new ActionResult());
        FaceContext.getInstance().getActionResult().setBt(System.currentTimeMillis());
        FaceContext.getInstance().getActionResult().setAt(type.getValue());
        FaceContext.getInstance().getLivenessResult().addActionResult(FaceContext.getInstance().getActionResult());
        if (listener != null) {
            listener.onActionStart(type, FaceContext.getInstance().getTracker().getActionIndex(), FaceContext.getInstance().getTracker().getActionCount());
        }
        changeDetectType(type, false);
    }

    /**
     * Passing true first resets the detector's internal state; in the code shown only
     * startFaceDetect does that, while action changes keep the detector state.
     */
    public void changeDetectType(DetectType type, boolean resetState) {
        Logger.d("changeDetectType:" + type + ",reset=" + resetState);
        Logger.d("==time changeDetectType:" + type);

        if (resetState) {
            livenessDetector.reset();
        }

        livenessDetector.setDetectType(type);
    }

    /**
     * The sound is played only for a non-AIMLESS type with a player that is not muted, and only
     * when getActionCode maps the type to a nonzero sound id; each play is recorded in the report.
     */
    public final void playActionSound(LivenessDetector.DetectType type) {
        Logger.d("=playAudio");
        if (type != LivenessDetector.DetectType.AIMLESS && audioPlayer != null && !audioPlayer.isMuted()) {
            int soundCode = getActionCode(type);
            if (soundCode != 0 && audioPlayer != null) {
                audioPlayer.play(soundCode);
                Bundle data = new Bundle();
                data.putInt("snd_c", type.getValue());
                ErrorReporter.getInstance().record("10008", data);
            }
        }
    }

    /**
     * 进行动作检测
     */
    public void startActionDetect() {
        Logger.i("startActionDetect");
        FaceContext.getInstance().setFailCount(0);
        clearFrames();
        FaceContext.getInstance().getLivenessResult().getAs().clear();
        // ActionProvider选定动作
        List<LivenessDetector.DetectType> types = actionSequencer.toDetectTypes(getParams().getParams().getInt("KEY_ACTION_COUNT", 2));
        // When there was no adjust step, the first action is replaced by its still variant, for
        // example BLINK becomes BLINK_STILL and any pitch type becomes PITCH_STILL; other types
        // stay as they are. types.set requires the returned list to support replacement.
        if (!getParams().getParams().getBoolean("KEY_STEP_ADJUST", true) && types.size() > 0) {
            LivenessDetector.DetectType firstType = types.get(0);
            if (firstType == LivenessDetector.DetectType.BLINK) {
                firstType = LivenessDetector.DetectType.BLINK_STILL;
            } else if (firstType == LivenessDetector.DetectType.MOUTH) {
                firstType = LivenessDetector.DetectType.MOUTH_STILL;
            } else if (firstType == LivenessDetector.DetectType.POS_YAW) {
                firstType = LivenessDetector.DetectType.YAW_STILL;
            } else if (firstType == LivenessDetector.DetectType.POS_PITCH || firstType == LivenessDetector.DetectType.POS_PITCH_UP || firstType == LivenessDetector.DetectType.POS_PITCH_DOWN) {
                firstType = LivenessDetector.DetectType.PITCH_STILL;
            }
            types.set(0, firstType);
        }
        FaceContext.getInstance().getTracker().setActions(types);
        // nextDetectType hands out the first action of the list just stored, and startAction
        // switches the detector to it.
        startAction(FaceContext.getInstance().getTracker().nextDetectType());//第一个动作

        if (DetectParams.debugEnabled) {
            String text = String.format("DetectType [%1$s] start \r\n", FaceContext.getInstance().getTracker().getCurrentDetectType().toString());
            debugLog.append(text);
        }
    }

    /**
     * Saves image bytes encrypted under the session key with a .jpeg suffix; see saveImageToFile
     * for the result fields.
     */
    public final boolean saveImageResult(byte[] bytes, String k, String name, ImageResult ir) {
        return saveImageToFile(bytes, k, name, ir, ".jpeg");
    }

    /**
     * Encrypts the bytes with key k, writes them to the app files directory under a hash of the
     * logical name plus the suffix, and records the path in ir before the write. On a failed write
     * it returns false without setting the digest; on success the digest of the unencrypted bytes
     * is stored and Dt is set to 0.
     */
    public final boolean saveImageToFile(byte[] bytes, String k, String name, ImageResult ir, String suffix) {
        byte[] encryptedData = encryptBytes(k, bytes);
        ir.setP(context.getFilesDir().toString() + "/" + HashUtil.hash(name) + suffix);
        if (!FileUtil.writeBytes(new File(ir.getP()), encryptedData)) {
            return false;
        }
        ir.setD(DigestUtil.digest(bytes));

        ir.setDt(0);
        return true;
    }

    /**
     * Returns null when bytes is null or when encryption throws, in which case the exception is
     * only logged.
     */
    public byte[] encryptBytes(String k, byte[] bytes) {
        byte[] encryptedData = null;

        if (bytes != null) {
            try {
                encryptedData = AesUtil.encrypt(bytes, AesUtil.toAesKeyString(k));
            } catch (Exception e) {
                Logger.e(e.toString());
            }
        }
        return encryptedData;
    }

    /**
     * 处理一个动作的过程中的结束消息
     */
    public LivenessDetector.DetectType handleActionEnd(FaceFrame frame) {
        Logger.d("doActionEnd");
        LivenessDetector.DetectType type = LivenessDetector.DetectType.DONE;
        try {
            if (FaceContext.getInstance().getTracker().getCurrentPhase() != 3) {
                Logger.e("doActionEnd while state!=FaceContext.PHASE_ACTION_BEGIN, state=" + FaceContext.getInstance().getTracker().getCurrentPhase());
                return LivenessDetector.DetectType.AIMLESS;
            }

            FaceContext.getInstance().getTracker().setCurrentPhase(4);
            FaceContext.getInstance().getActionResult().setEt(System.currentTimeMillis());

            // Without adjustment there is no best frame, so this first finished action supplies
            // the images that the adjust step would normally have saved.
            if (FaceContext.getInstance().getFrame() == null) {
                if (!saveQualityImage(livenessDetector)) {
                    dispatchError(1005);
                    return LivenessDetector.DetectType.AIMLESS;
                }
                saveGlobalImage(livenessDetector);
                saveLocalImage(livenessDetector);

                FaceContext.getInstance().setFrame(frame);
                saveFrameImageResult(frame, FaceContext.getInstance().getLivenessResult().getQi());
                if (paramsHelper.getParams().getBoolean("K_FACE_R_ENABLE", false)) {
                    if (frame != null && frame.hasFace()) {
                        doFaceRecognize(frame.getYuvData(), frame.getWidth(), frame.getHeight(), frame.getRotation());
                    } else {
                        Logger.e("frame != null && frame.hasFace()");
                    }
                }
            }
            if (frame != null && frame.getAttributes() != null) {
                FaceContext.getInstance().getActionResult().setTd(frame.getAttributes().isTd() ? 1 : 0);
            }
            if (listener != null) {
                listener.onActionEnd(FaceContext.getInstance().getTracker().getFinishedDetectType(), FaceContext.getInstance().getTracker().getActionIndex(), FaceContext.getInstance().getTracker().getActionCount());
            }
            Bundle data = new Bundle();
            data.putInt("result", 1);
            data.putInt("act_idx", FaceContext.getInstance().getNextIndex());
            data.putInt("act_type", FaceContext.getInstance().getTracker().getCurrentDetectType().getValue());
            data.putInt("frm_c", FaceContext.getInstance().getProgress());
            data.putFloat("bri", frame.getAttributes().getBrightness());
            data.putFloat("gblur", frame.getAttributes().getGaussianBlur());
            data.putFloat("mblur", frame.getAttributes().getMotionBlur());
            data.putFloat("qua", frame.getAttributes().getQuality());
            ErrorReporter.getInstance().record("10009", data);

            saveActionImages(livenessDetector, FaceContext.getInstance().getActionResult());

            // 取下一个动作类型，全部动作完成后得到DONE
            type = FaceContext.getInstance().getTracker().nextDetectType();
            Logger.i("Next DetectType=" + type);
            if (type == LivenessDetector.DetectType.DONE) {
                cancelAutoPlayAudio();
                // When all actions are done but recognition with retry is enabled and the result
                // is 0, AIMLESS is returned instead of DONE, so onDetectSuccess does not finish
                // while continueDetectProcess moves to the recognition phase.
                if (paramsHelper.getParams().getBoolean("K_FACE_R_ENABLE") && paramsHelper.getParams().getBoolean("KEY_FACE_RECOGNIZE_RETRY") && FaceContext.getInstance().getLivenessResult().getRecognizeResult() == 0) {
                    type = LivenessDetector.DetectType.AIMLESS;
                }
            }
            // By now the tracker has advanced, so continueDetectProcess sees either DONE or the
            // next action type.
            continueDetectProcess();

        } catch (Throwable th) {
            ErrorReporter.getInstance().recordError(th);
            reportError(200);
        }
        return type;
    }

    public final void saveCompressedFrame(FaceFrame frame, File outputFile) {
        // Writes the frame's own compressed output, produced with argument 200, next to the
        // full-quality debug JPEG.
        FileUtil.writeBytes(outputFile, frame.compress(200));
    }

    public void clearFrames() {
        firstPhaseFrames.clear();
        secondPhaseFrames.clear();
    }

    /**
     * 将帧的模糊度、质量、亮度写入ImageResult
     */
    public final void saveFrameImageResult(FaceFrame frame, ImageResult ir) {
        // Copies motion blur, Gaussian blur, quality and brightness from the frame and stamps the
        // current time into the given ImageResult.
        ir.setMb(frame.getAttributes().getMotionBlur());
        ir.setGb(frame.getAttributes().getGaussianBlur());
        ir.setQ(frame.getAttributes().getQuality());
        ir.setB(frame.getAttributes().getBrightness());
        ir.setT(System.currentTimeMillis());
    }

    /**
     * Starts another session unless the retry limit is exceeded. The count is incremented first
     * and compared with K_RT_THRESHOLD, read without a default, so Bundle.getInt gives 0 when the
     * key is missing. For example, with a threshold of 2 the first two restarts proceed and the
     * third gives count 3, which sends fatal 1024.
     */
    public void restartFaceDetect() {
        FaceContext.getInstance().getLivenessResult().increaseRetryTime();
        Logger.i("restartFaceDetect, livenessResult.rt=" + FaceContext.getInstance().getLivenessResult().getRt());

        FaceContext.getInstance().setRetryCount(FaceContext.getInstance().getRetryCount() + 1);
        if (FaceContext.getInstance().getRetryCount() > getParams().getParams().getInt("K_RT_THRESHOLD")) {//重试次数
            dispatchError(1024);
            return;
        }
        startFaceDetect();
    }

    /**
     * Resets everything for a new session in order: clears the cached preview size, resets
     * FaceContext, starts the tracker and timer, and builds a LivenessResult whose start time
     * drives the 200 ms skip in onPreviewFrame. generateTaskId supplies K, the key that encrypts
     * every saved image. The detector is reset to AIMLESS so frames do nothing until the first
     * analysed frame starts detection.
     */
    public void startFaceDetect() {
        Logger.i("startFaceDetect");
        previewSize = null;
        timeoutChecker.reset();
        FaceContext.getInstance().resetAll();
        FaceContext.getInstance().getTracker().start();
        timeoutChecker.start();
        faceRects.clear();
        LivenessResult result = new LivenessResult();
        result.setBt(System.currentTimeMillis());
        result.setAid(getParams().getAppId());
        result.setDid(getParams().getDeviceId());
        result.setSid(getParams().getSceneId());
        result.setUid(getParams().getUid());
        ImageResult ir = new ImageResult();
        result.setQi(ir);

        result.setK(generateTaskId());
        FaceContext.getInstance().setLivenessResult(result);
        changeDetectType(DetectType.AIMLESS, true);
        // Waits on the worker thread up to 50 checks of 100 ms, about 5 s after a 100 ms delay,
        // for onSurfaceChanged to set pending; the start report is sent only if it did.
        // Recognition tasks posted meanwhile queue behind this wait.
        workerHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    int count = 0;
                    for (; count < 50 && !FaceContext.getInstance().isPending(); count++) {
                        Thread.sleep(100);
                    }
                } catch (InterruptedException ie) {
                    //ignore
                }

                if (FaceContext.getInstance().isPending()) {
                    reportStartParams();
                }
            }
        }, 100);
    }

    /**
     * 动作结束后决定进入识别、完成检测或开始下一个动作
     */
    public final void continueDetectProcess() {
        final LivenessDetector.DetectType currentType = FaceContext.getInstance().getTracker().getCurrentDetectType();
        if (currentType == LivenessDetector.DetectType.DONE) {
            if (hasQualityFrame()) {
                if (paramsHelper.getParams().getBoolean("K_FACE_R_ENABLE") && paramsHelper.getParams().getBoolean("KEY_FACE_RECOGNIZE_RETRY") && FaceContext.getInstance().getLivenessResult().getRecognizeResult() == 0) {
                    startRecognize();
                    return;
                } else {
                    reportDetectSuccess();
                }
            } else {
                Logger.e("!hasQualityFrame()");
                dispatchError(1005);
            }

            if (DetectParams.debugEnabled) {
                dumpDebugImages();
            }
        }

        Logger.i("detectProcess--");
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (currentType != LivenessDetector.DetectType.DONE) {
                    if (FaceContext.getInstance().getTracker().isRunning()) {
                        FaceContext.getInstance().getTracker().setCurrentPhase(3);
                        startAction(currentType);
                    }
                }
            }
        }, 0);
    }

    /**
     * Phase 5 makes doFrameDetected try recognition on each frame, and the stored timestamp starts
     * its 3000 ms limit.
     */
    public final void startRecognize() {
        FaceContext.getInstance().getTracker().setCurrentPhase(5);
        FaceContext.getInstance().setTimestamp(System.currentTimeMillis());
        if (listener != null) {
            listener.onRecognizeStart();
        }
    }

    /**
     * True only when the session has a quality ImageResult with a file path set.
     */
    public final boolean hasQualityFrame() {
        return FaceContext.getInstance().getLivenessResult() != null && FaceContext.getInstance().getLivenessResult().getQi() != null && FaceContext.getInstance().getLivenessResult().getQi().getP() != null;
    }

    /**
     * Builds the session key by hashing the current time concatenated with a SecureRandom value
     * scaled to 0 to 10000.
     */
    public final String generateTaskId() {
        return HashUtil.hash("" + System.currentTimeMillis() + new SecureRandom().nextDouble() * 10000.0);
    }

    // 用户成功通过，回调给用户
    public void reportDetectSuccess() {
        Logger.d("==time doDetectSuccess");
        try {
            FaceContext.getInstance().getLivenessResult().setEt(System.currentTimeMillis());
            Logger.i("doDetectStop:" + FaceContext.getInstance().getTrackedFaceCount());
            FaceContext.getInstance().getTracker().setCurrentPhase(7);

            Bundle data = new Bundle();
            data.putLong("img1_ts", FaceContext.getInstance().getLivenessResult().getQi().getT());
            data.putInt("result", 1);
            data.putFloat("bri", FaceContext.getInstance().getLivenessResult().getQi().getB());
            data.putFloat("mblur", FaceContext.getInstance().getLivenessResult().getQi().getMb());
            data.putFloat("gblur", FaceContext.getInstance().getLivenessResult().getQi().getGb());
            data.putFloat("qua", FaceContext.getInstance().getLivenessResult().getQi().getQ());
            if (FaceContext.getInstance().getLivenessResult() != null && FaceContext.getInstance().getLivenessResult().getAs() != null && FaceContext.getInstance().getLivenessResult().getAs().size() > 0 && FaceContext.getInstance().getLivenessResult().getAs().get(0).getIs() != null && FaceContext.getInstance().getLivenessResult().getAs().get(0).getIs().size() > 0) {
                data.putLong("img2_ts", FaceContext.getInstance().getLivenessResult().getAs().get(0).getIs().get(0).getT());
            }
            if (FaceContext.getInstance().getLivenessResult() != null && FaceContext.getInstance().getLivenessResult().getAs() != null && FaceContext.getInstance().getLivenessResult().getAs().size() > 0 && FaceContext.getInstance().getLivenessResult().getAs().get(0).getIs() != null && FaceContext.getInstance().getLivenessResult().getAs().get(0).getIs().size() > 1) {
                data.putLong("img3_ts", FaceContext.getInstance().getLivenessResult().getAs().get(0).getIs().get(1).getT());
            }
            if (FaceContext.getInstance().getLivenessResult() != null && FaceContext.getInstance().getLivenessResult().getAs() != null && FaceContext.getInstance().getLivenessResult().getAs().size() > 1 && FaceContext.getInstance().getLivenessResult().getAs().get(1).getIs() != null && FaceContext.getInstance().getLivenessResult().getAs().get(1).getIs().size() > 0) {
                data.putLong("img4_ts", FaceContext.getInstance().getLivenessResult().getAs().get(1).getIs().get(0).getT());
            }
            if (FaceContext.getInstance().getLivenessResult() != null && FaceContext.getInstance().getLivenessResult().getAs() != null && FaceContext.getInstance().getLivenessResult().getAs().size() > 1 && FaceContext.getInstance().getLivenessResult().getAs().get(1).getIs() != null && FaceContext.getInstance().getLivenessResult().getAs().get(1).getIs().size() > 1) {
                data.putLong("img5_ts", FaceContext.getInstance().getLivenessResult().getAs().get(1).getIs().get(1).getT());
            }
            data.putInt("retry_tt", FaceContext.getInstance().getRetryCount());
            ErrorReporter.getInstance().record("10014", data);

            mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onDetectFinish();
                    }
                    reportError(0);
                }
            }, 0);
        } catch (Throwable throwable) {
            ErrorReporter.getInstance().recordError(throwable);
            reportError(200);
        }
        Logger.i("doDetectStop end");
    }

    // 停止检测
    public void stopDetect() {
        // Stops the tracker, the timeout timer, the repeating prompt and any playing sound; errors
        // are only recorded, so stopping never throws.
        Logger.d("stopDetect");
        try {
            if (DetectParams.debugEnabled && FaceContext.getInstance().getTracker().isRunning()) {
                String text = String.format("DetectType [%1$s] stop \r\n", FaceContext.getInstance().getTracker().getCurrentDetectType().toString());
                debugLog.append(text);
            }
            FaceContext.getInstance().getTracker().stop();
            timeoutChecker.stop();
            cancelAutoPlayAudio();

            if (audioPlayer != null) {
                audioPlayer.stop();
            }
        } catch (Throwable e) {
            ErrorReporter.getInstance().recordError(e);
        }
    }

    /**
     * Clears frames and stops detection before releasing the detector and the tracker, so no frame
     * reaches a released detector through the running check.
     */
    public void release() {
        clearFrames();
        stopDetect();
        if (livenessDetector != null) {
            livenessDetector.release();
        }

        FaceContext.getInstance().getTracker().release();

        if (DetectParams.debugEnabled) {
            logDebugInfo(debugLog.toString());
        }
    }

    // 上报开始检测的参数（动作列表、算法参数及设备参数）
    public final void reportStartParams() {
        // Reports the session setup: camera size and rotation, thresholds, and up to five action
        // types. When the tracker holds no actions yet, act_c is replaced by the configured
        // KEY_ACTION_COUNT. The frame counter is reset to 0 afterwards.
        Bundle data = new Bundle();
        data.putInt("cam_w", CameraManager.getInstance().getPreviewWidth());
        data.putInt("cam_h", CameraManager.getInstance().getPreviewHeight());
        data.putInt("cam_a", CameraUtil.getDefaultRotation());
        data.putFloat("act_th", paramsHelper.getParams().getFloat("KEY_ACTIVE_ACTION_THRESHOLD", DetectParams.activeActionThreshold));
        data.putFloat("act_wr_th", paramsHelper.getParams().getFloat("KEY_NOTACTIVE_ACTION_THRESHOLD", DetectParams.notActiveActionThreshold));

        int actCount = FaceContext.getInstance().getTracker().getActionCount();
        data.putInt("act_c", actCount);
        if (actCount > 0) {
            data.putInt("act_1", FaceContext.getInstance().getTracker().getActions().get(0).getValue());
        }
        if (actCount > 1) {
            data.putInt("act_2", FaceContext.getInstance().getTracker().getActions().get(1).getValue());
        }
        if (actCount > 2) {
            data.putInt("act_3", FaceContext.getInstance().getTracker().getActions().get(2).getValue());
        }
        if (actCount > 3) {
            data.putInt("act_4", FaceContext.getInstance().getTracker().getActions().get(3).getValue());
        }
        if (actCount > 4) {
            data.putInt("act_5", FaceContext.getInstance().getTracker().getActions().get(4).getValue());
        }
        if (actCount == 0) {
            data.putInt("act_c", paramsHelper.getParams().getInt("KEY_ACTION_COUNT", 2));
        }

        data.putInt("retry_m", paramsHelper.getParams().getInt("K_RT_THRESHOLD", DetectParams.retryCount));
        data.putInt("fail_m", paramsHelper.getParams().getInt("KEY_MINE_THRESHHOLD", DetectParams.failThreshold));
        data.putInt("aju_to", paramsHelper.getParams().getInt("K_TIMEOUT", DetectParams.timeoutSeconds));
        data.putInt("act_to", paramsHelper.getParams().getInt("K_TIMEOUT", DetectParams.timeoutSeconds));
        data.putInt("min_face_th", 100);
        data.putFloat("act_th", paramsHelper.getParams().getFloat("KEY_ACTIVE_ACTION_THRESHOLD", DetectParams.activeActionThreshold));
        data.putFloat("act_wr_th", paramsHelper.getParams().getFloat("KEY_NOTACTIVE_ACTION_THRESHOLD", DetectParams.notActiveActionThreshold));
        data.putFloat("no_face_th", paramsHelper.getParams().getInt("K_NF_T", DetectParams.noFaceThreshold));
        data.putFloat("qua_th", paramsHelper.getParams().getInt("KEY_MIN_QUALITY", 25));
        data.putFloat("gblur_th", paramsHelper.getParams().getFloat("K_GUASSIAN_BLUR", 0.8F));
        data.putFloat("mblur_th", paramsHelper.getParams().getFloat("K_MOTION_BLUR", 1.0F));
        data.putInt("retry_tt", FaceContext.getInstance().getRetryCount());

        ErrorReporter.getInstance().record("10003", data);
        FaceContext.getInstance().setProgress(0);
    }

    /**
     * Maps each detect type, including the still variants, to the sound id of its base action; 0
     * means no prompt exists and playActionSound skips playback.
     */
    public final int getActionCode(LivenessDetector.DetectType type) {
        switch (type) {
            case BLINK:
            case BLINK_STILL:
                return ActionType.BLINK.getRaw();
            case MOUTH:
            case MOUTH_STILL:
                return ActionType.MOUTH.getRaw();
            case POS_PITCH_UP:
                return ActionType.POS_PITCH_UP.getRaw();
            case POS_YAW:
            case YAW_STILL:
                return ActionType.POS_YAW.getRaw();
            case POS_PITCH:
            case POS_PITCH_DOWN:
            case PITCH_STILL:
                return ActionType.POS_PITCH_DOWN.getRaw();
            default:
                return 0;
        }
    }

    /**
     * Replays the prompt for whatever type is current when it runs, then reschedules itself, so
     * the prompt repeats every 5 s until cancelAutoPlayAudio removes it.
     */
    public Runnable autoPlayRunnable = new Runnable() {

        @Override
        public void run() {
            LivenessDetector.DetectType detectType = FaceContext.getInstance().getTracker().getCurrentDetectType();
            playActionSound(detectType);
            scheduleAutoPlayAudio();
        }
    };

    /**
     * Removing the pending runnable before posting keeps only one prompt replay queued, 5000 ms
     * from the latest call.
     */
    public final void scheduleAutoPlayAudio() {
        Logger.i("AutoPlayAudio:start");
        int autoPlayDelay = 5000;
        mainHandler.removeCallbacks(autoPlayRunnable);
        mainHandler.postDelayed(autoPlayRunnable, autoPlayDelay);
    }

    public final void cancelAutoPlayAudio() {
        Logger.i("AutoPlayAudio:stop");
        mainHandler.removeCallbacks(autoPlayRunnable);
    }

    @SuppressLint("SdCardPath")
    public final void logDebugInfo(String text) {
    }

    /**
     * Deletes depth-first, children before their directory, because File.delete does not remove a
     * directory that still has entries.
     */
    public final void deleteRecursively(File file) {
        if (file.exists()) {
            if (!file.isFile()) {
                if (!file.isDirectory()) {
                    return;
                }
                File[] files = file.listFiles();
                for (int i = 0; i < files.length; i++) {
                    deleteRecursively(files[i]);
                }
            }
            file.delete();
        }
    }

    @SuppressLint("SdCardPath")
    public void dumpDebugImages() {
        File dirFile = new File("/sdcard/livenessimages/");
        if (dirFile.exists() && dirFile.isDirectory()) {
            deleteRecursively(dirFile);
        }
        dirFile.mkdir();
        FaceFrame frame = FaceContext.getInstance().getFrame();
        if (frame != null) {
            saveFrameToFile(frame, new File(dirFile, "bestquality.jpeg"));
            saveCompressedFrame(frame, new File(dirFile, "bestqualityc.jpeg"));
        }

        int i = 0;
        for (; i < secondPhaseFrames.size(); i++) {
            FaceFrame fr = secondPhaseFrames.get(i);
            if (fr != null) {
                saveFrameToFile(fr, new File(dirFile, "action" + i + "_2.jpeg"));
                saveCompressedFrame(fr, new File(dirFile, "action" + i + "_2c.jpeg"));
            }
        }

        i = 0;
        for (; i < firstPhaseFrames.size(); i++) {
            FaceFrame fr = firstPhaseFrames.get(i);
            if (fr != null) {
                saveFrameToFile(fr, new File(dirFile, "action" + i + "_1.jpeg"));
                saveCompressedFrame(fr, new File(dirFile, "action" + i + "_1c.jpeg"));
            }
        }
    }

    // 将缓存的预览帧逐张转成JPEG保存到存储卡
    public void dumpYuvHistory() {
        // Writes the buffered preview frames, oldest first, as 1.jpeg, 2.jpeg and so on under
        // faceresult in the chosen storage root, at JPEG quality 100; a frame that fails is logged
        // or skipped and the loop continues.
        if (yuvHistory == null) {
            return;
        }
        String root = getStorageRoot();
        if (root == null) {
            Logger.e("\u65e0SD\u5361\u6216SD\u5361\u4e0d\u53ef\u5199\uff0c\u65e0\u6cd5\u4fdd\u5b58\u6570\u636e");
            if (context != null) {
                Toast.makeText(context, "\u65e0SD\u5361\u6216SD\u5361\u4e0d\u53ef\u5199\uff0c\u65e0\u6cd5\u4fdd\u5b58\u6570\u636e", Toast.LENGTH_SHORT).show();
            }
            return;
        }
        if (!root.equals("/sdcard")) {
            Toast.makeText(context, "\u56fe\u7247\u4fdd\u5b58\u8def\u5f84\uff1a" + root, Toast.LENGTH_SHORT).show();
        }
        String dir = getStorageRoot() + "/faceresult/";
        int index = 1;
        for (YuvImage image : yuvHistory) {
            if (image != null) {
                ByteArrayOutputStream ops = null;
                try {
                    ops = new ByteArrayOutputStream();
                    image.compressToJpeg(new Rect(0, 0, image.getWidth(), image.getHeight()), 100, ops);
                    byte[] bytes = ops.toByteArray();
                    String path = dir + index + ".jpeg";
                    index++;
                    if (!FileUtil.writeBytes(new File(path), bytes)) {
                        Logger.e("Save image history fail:" + path);
                    }
                } catch (Exception e) {
                    //ignore
                } finally {
                    if (ops != null) {
                        try {
                            ops.close();
                        } catch (IOException e) {
                            //ignore
                        }
                    }
                }
            }
        }
    }

    // 优先使用可写的/sdcard，否则使用已挂载的外部存储
    public String getStorageRoot() {
        // Prefers /sdcard when it is a writable directory and its faceresult entry is a writable
        // directory, or was a file that could be deleted; otherwise returns the external storage
        // path if it is mounted, and null when neither applies.
        File sdcard = new File("/sdcard");
        if (sdcard.exists() && sdcard.isDirectory() && sdcard.canWrite()) {
            File resultDir = new File(sdcard, "faceresult");
            if (resultDir.isDirectory() && resultDir.canWrite()) {
                return "/sdcard";
            }
            if (resultDir.isFile() && resultDir.delete()) {
                return "/sdcard";
            }
        }
        if (Environment.getExternalStorageState().equals("mounted")) {
            return Environment.getExternalStorageDirectory().getAbsolutePath();
        }
        return null;
    }

    // 将帧的YUV数据转为JPEG写入文件
    public final void saveFrameToFile(FaceFrame fr, File out) {
        // Converts the NV21 frame to JPEG at KEY_COMPRESS_QUALITY (default 75) and writes it;
        // compression or write errors are swallowed.
        byte[] yuvData = fr.getYuvData();
        int width = fr.getWidth();
        int height = fr.getHeight();

        YuvImage img = new YuvImage(yuvData, ImageFormat.NV21, width, height, null);
        ByteArrayOutputStream ops = null;
        try {
            ops = new ByteArrayOutputStream();

            img.compressToJpeg(new Rect(0, 0,
                    img.getWidth(), img.getHeight()),
                    paramsHelper.getParams().getInt("KEY_COMPRESS_QUALITY", 75), ops);
            FileUtil.writeBytes(out, ops.toByteArray());
        } catch (Exception e) {
            //ignore
        } finally {
            if (ops != null) {
                try {
                    ops.close();
                } catch (IOException e) {
                    //ignore
                }
            }
        }
    }

    public boolean saveLocalImage(LivenessDetector detector) {
        Logger.d("saveLocalImage");

        try {
            // The local ImageResult is created and stamped with the time before the detector is
            // asked for bytes, so it exists with a time even when no image is returned.
            if (FaceContext.getInstance().getLivenessResult().getLi() == null) {
                FaceContext.getInstance().getLivenessResult().setLi(new ImageResult());
            }
            FaceContext.getInstance().getLivenessResult().getLi().setT(System.currentTimeMillis());
            byte[] bytes = detector.getLocalImage();
            if (bytes == null) {
                return false;
            } else {
                saveLocalImageToResult(FaceContext.getInstance().getLivenessResult(), bytes);
                return true;
            }

        } catch (Throwable th) {
            ErrorReporter.getInstance().recordError(th);
            Logger.e("saveLocalImage:" + th.getMessage());
            return false;
        }
    }

    public boolean saveQualityImage(LivenessDetector detector) {
        Logger.d("saveQualityImage");

        try {
            // Reads the quality image from the detector, the reduced variant when
            // K_LESS_IMAGE_MODE is set, and stores it encrypted as the best image. The face
            // rectangle is saved as left, top, width and height. Returns false when no image is
            // available or anything throws; both callers then dispatch fatal 1005.
            FaceContext.getInstance().getLivenessResult().getQi().setT(System.currentTimeMillis());
            byte[] bytes = null;
            if (paramsHelper.getParams().getBoolean("K_LESS_IMAGE_MODE")) {
                bytes = detector.getLessQualityImage();
            } else {
                bytes = detector.getQualityImage();
            }

            if (bytes == null) {
                return false;
            } else {
                saveBestQualityImage(FaceContext.getInstance().getLivenessResult(), bytes);
                if (detector.getFaceRect() != null) {
                    FaceContext.getInstance().getLivenessResult().getQi().setFr(new int[]{detector.getFaceRect().left, detector.getFaceRect().top, detector.getFaceRect().width(), detector.getFaceRect().height()});
                }
                return true;
            }

        } catch (Throwable th) {
            ErrorReporter.getInstance().recordError(th);
            Logger.e("saveQualityImage:" + th.getMessage());
            return false;
        }
    }

    public boolean saveGlobalImage(LivenessDetector detector) {
        Logger.d("saveGlobalImage");

        try {
            // Like the local image: the global ImageResult is created and time-stamped first, then
            // filled and saved only when the detector returns bytes.
            if (FaceContext.getInstance().getLivenessResult().getGi() == null) {
                FaceContext.getInstance().getLivenessResult().setGi(new ImageResult());
            }
            FaceContext.getInstance().getLivenessResult().getGi().setT(System.currentTimeMillis());
            byte[] bytes = detector.getGlobalImage();
            if (bytes == null) {
                return false;
            } else {
                saveGlobalImageToResult(FaceContext.getInstance().getLivenessResult(), bytes);
                return true;
            }

        } catch (Throwable th) {
            ErrorReporter.getInstance().recordError(th);
            Logger.e("saveGlobalImage:" + th.getMessage());
            return false;
        }
    }

    /**
     * Fills the local ImageResult held by FaceContext's current result, writes it as encrypted
     * .png under the passed result's key, and attaches it to the passed result only on a
     * successful write.
     */
    public final void saveLocalImageToResult(LivenessResult livenessResult, byte[] googleImage) {
        if (googleImage == null) {
            Logger.e("Save local image fail imageData=null");
        } else {
            ImageResult ir = FaceContext.getInstance().getLivenessResult().getLi();
            if (ir == null) {
                ir = new ImageResult();
            }
            if (!saveImageToFile(googleImage, livenessResult.getK(), "local", ir, ".png")) {
                Logger.e("Save local image fail:" + ir);
            } else {
                livenessResult.setLi(ir);
            }
        }
    }

    /**
     * Same as the local case for the global image: encrypted .png under the session key, attached
     * only when the write succeeds.
     */
    public final void saveGlobalImageToResult(LivenessResult livenessResult, byte[] googleImage) {
        if (googleImage == null) {
            Logger.e("Save global image fail imageData=null");
        } else {
            ImageResult ir = FaceContext.getInstance().getLivenessResult().getGi();
            if (ir == null) {
                ir = new ImageResult();
            }
            if (!saveImageToFile(googleImage, livenessResult.getK(), "global", ir, ".png")) {
                Logger.e("Save global image fail:" + ir);
            } else {
                livenessResult.setGi(ir);
            }
        }
    }

    /**
     * Produces the best and global images from the frame FaceContext holds, or from the first
     * buffered frame when none is held. The global image is the whole frame and the quality image
     * the face crop, both JPEG at KEY_COMPRESS_QUALITY (default 75). If compression throws, the
     * raw NV21 frame is encoded as the quality image and no global image is saved. The face region
     * is stored only when a quality image exists.
     */
    public void saveBestFrameToResult(LivenessResult livenessResult) {
        Logger.d("saveBestFrameImageToLivenessResult");
        if ((firstPhaseFrames != null && firstPhaseFrames.size() > 0) || FaceContext.getInstance().getFrame() != null) {
            if (FaceContext.getInstance().getFrame() == null) {
                Logger.e("FaceContext.i().getBestFrame() == null");
            }
            FaceFrame bestFrame = FaceContext.getInstance().getFrame() != null ? FaceContext.getInstance().getFrame() : firstPhaseFrames.get(0);
            try {
                int compressQuality = paramsHelper.getParams().getInt("KEY_COMPRESS_QUALITY", 75);
                Logger.d("compressRate=" + compressQuality);

                byte[] qualityImageData = null;
                byte[] fullImageData = null;

                try {
                    fullImageData = ImageUtils.compressGlobalImage(bestFrame, Bitmap.CompressFormat.JPEG, compressQuality);
                    qualityImageData = ImageUtils.compressFaceBitmap(bestFrame, Bitmap.CompressFormat.JPEG, compressQuality);
                } catch (Exception e) {
                    // 压缩失败时直接由YUV数据生成JPEG
                    YuvImage img = new YuvImage(bestFrame.getYuvData(), ImageFormat.NV21, bestFrame.getWidth(), bestFrame.getHeight(), null);
                    ByteArrayOutputStream ops = null;
                    try {
                        ops = new ByteArrayOutputStream();
                        img.compressToJpeg(new Rect(0, 0, img.getWidth(), img.getHeight()), compressQuality, ops);
                        qualityImageData = ops.toByteArray();
                    } finally {
                        if (ops != null) {
                            try {
                                ops.close();
                            } catch (IOException ex) {
                                //ignore
                            }
                        }
                    }
                }

                saveBestQualityImage(livenessResult, qualityImageData);

                if (qualityImageData != null && bestFrame.getAttributes().getFaceRegion() != null) {
                    livenessResult.getQi().setFr(new int[]{bestFrame.getAttributes().getFaceRegion().left, bestFrame.getAttributes().getFaceRegion().top, bestFrame.getAttributes().getFaceRegion().width(), bestFrame.getAttributes().getFaceRegion().height()});
                }

                saveGlobalImageToResult(livenessResult, fullImageData);
            } catch (Throwable th) {
                ErrorReporter.getInstance().recordError(th);
            }
        }
    }

    /**
     * Saves the image into the quality ImageResult of FaceContext's current result and attaches it
     * to the passed result on a successful write; null data only logs.
     */
    public final void saveBestQualityImage(LivenessResult livenessResult, byte[] qualityImageData) {
        if (qualityImageData == null) {
            Logger.e("Save best quality image  fail imageData=null");
        } else {
            ImageResult ir = FaceContext.getInstance().getLivenessResult().getQi();
            if (ir == null) {
                ir = new ImageResult();
            }
            if (!saveImageResult(qualityImageData, livenessResult.getK(), "best", ir)) {
                Logger.e("Save best quality image fail:" + ir);
            } else {
                livenessResult.setQi(ir);
            }
        }
    }

    /**
     * Stores exactly two detector action frames, indexes 0 and 1, as JPEG quality 75 images,
     * encrypted under the session key and named by the tracked face count and index. A failed
     * write only skips that image. Fewer than two frames throw, and the catch returns false with
     * whatever was added.
     */
    public boolean saveActionImages(LivenessDetector detector, ActionResult result) {

        try {
            LivenessResult livenessResult = FaceContext.getInstance().getLivenessResult();
            result.getIs().clear();
            for (int imageIndex = 0; imageIndex < 2; ++imageIndex) {
                ImageResult ir = new ImageResult();
                FaceFrame frame = detector.getActionFrames().get(imageIndex);
                byte[] jpegData = YuvConverter.toJpeg(frame.getYuvData(), frame.getWidth(), frame.getHeight(), 75);
                if (!saveImageResult(jpegData, livenessResult.getK(), "action_" + FaceContext.getInstance().getTrackedFaceCount() + "_" + imageIndex, ir)) {
                    Logger.e("Error while saveActionImages :" + result + ", imageIndex=" + imageIndex);
                } else {
                    result.addImageResult(ir);
                }
            }

            return true;
        } catch (Throwable th) {
            ErrorReporter.getInstance().recordError(th);
            Logger.e("saveActionImages:" + th.getMessage());
            return false;
        }
    }

    /**
     * Returns true only when the similarity score is strictly above K_FACE_R_SCORE_T (default
     * 0.54); for example 0.60 matches and 0.54 does not. It stores 1 or 0 as the recognize result,
     * or the recognizer's error code. A missing frame, template or recognizer returns false
     * without touching the result.
     */
    public boolean doFaceRecognize(byte[] frame, int previewWidth, int previewHeight, int rotation) {
        Logger.d("doFaceRecognize, imageWidth=" + previewWidth + ", imageHeight" + previewHeight + ", angle=" + rotation);
        Logger.d("==time doFaceRecognize");
        boolean matched = false;
        if (frame != null) {
            try {
                byte[] faceTemplate = paramsHelper.getParams().getByteArray("K_FACE_RECOGNIZE_TEMLATE_DATA");
                if (faceTemplate != null) {
                    IFaceRecognizer faceRecognizer = authContext.getFaceRecognizer();
                    // A recognizer from the factory is stored back on the auth context, so later
                    // calls reuse the same instance.
                    if (faceRecognizer == null) {
                        faceRecognizer = FaceRecognizerFactory.getInstance();
                        if (faceRecognizer == null) {
                            return false;
                        }
                        authContext.setFaceRecognizer(faceRecognizer);
                    }

                    // Status 10004 triggers init; a nonzero init result becomes the recognize
                    // result and ends the attempt. Recognition then runs only when the status is
                    // 0.
                    if (faceRecognizer.getStatus() == 10004) {
                        Logger.d("faceRecognizer.getStatus() == IFaceRecognizer.STATUS_NOT_INITED");
                        int err = faceRecognizer.init(authContext.getContext(), paramsHelper.getParams());
                        if (err != 0) {
                            Logger.d("faceRecognizer.init fail");
                            FaceContext.getInstance().getLivenessResult().setRecognizeResult(err);
                            return false;
                        }
                    }

                    if (faceRecognizer.getStatus() == 0) {
                        FaceRecognitionResult faceRecognitionResult = faceRecognizer.recognize(frame, previewWidth, previewHeight, rotation, faceTemplate);
                        if (faceRecognitionResult.getResult() == 0) {
                            FaceContext.getInstance().getLivenessResult().setRecognizeResultScore(faceRecognitionResult.getScore());
                            if (faceRecognitionResult.getScore() > paramsHelper.getParams().getFloat("K_FACE_R_SCORE_T", 0.54F)) {
                                matched = true;
                                FaceContext.getInstance().getLivenessResult().setRecognizeResult(1);
                            } else {
                                FaceContext.getInstance().getLivenessResult().setRecognizeResult(0);
                                Logger.e("faceRecognitionResult.getScore()=" + faceRecognitionResult.getScore());
                            }
                        } else {
                            Logger.e("faceRecognizer.recognize result=" + faceRecognitionResult.getResult());
                            FaceContext.getInstance().getLivenessResult().setRecognizeResult(faceRecognitionResult.getResult());
                        }
                    }
                }
            } catch (Throwable th) {
                ErrorReporter.getInstance().recordError(th);
            }
        }
        Logger.d("==time doFaceRecognize end");
        return matched;
    }

    @Override
    public void onMessage(int code, Bundle data) {
        Logger.i("FaceLivenessService.onMessage msgCode=" + code + ", message=" + data);
        // Messages take the error route, so their code alone decides whether detection stops, a
        // warning is shown or nothing happens.
        dispatchDetectError(code, data);
    }

    public void cacheYuvFrame(byte[] frame, int previewHeight, int previewWidth, int orientation) {
        // Keeps a sliding window of 30 frames: the 31st add drops the oldest, which LinkedList
        // removes from its head in constant time.
        YuvImage image = new YuvImage(frame, ImageFormat.NV21, previewWidth, previewHeight, null);
        yuvHistory.add(image);
        if (yuvHistory.size() > 30) {
            yuvHistory.remove(0);
        }
    }

    /**
     * Returns a new defaults instance on every call when paramsHelper is null, so changes to that
     * instance are not kept.
     */
    public FaceParamsHelper getParams() {
        if (paramsHelper != null) {
            return paramsHelper;
        } else {
            FaceParamsHelper defaults = new FaceParamsHelper();
            defaults.resetDefaults();
            return defaults;
        }
    }

    /**
     * Prepares the detector for a session and returns whether it is usable. Without NEON support
     * it records step 170 and returns false. When recognition is on with fewer than two actions,
     * the valid region is limited to 0.1 to 0.9 of the frame. Init is tried twice, and fatal 1009
     * is dispatched only when a listener is set.
     */
    public boolean initDetector() {
        Logger.i("Detector init");
        Bundle data = new Bundle();
        if (!DeviceSupport.supportsNeon()) {
            FaceContext.getInstance().setStep(170);
            return false;
        }
        int actionCount = paramsHelper.getParams().getInt("KEY_ACTION_COUNT", 2);
        if (paramsHelper.getParams().getBoolean("K_FACE_R_ENABLE", false) && actionCount < 2) {
            data.putFloat("validRegionTop", 0.1f);
            data.putFloat("validRegionBottom", 0.9f);
        }
        data.putBoolean("K_DETECT_WRONG_ACTION", paramsHelper.getParams().getBoolean("K_DETECT_WRONG_ACTION", true));
        boolean ret = livenessDetector.init(context, data);
        if (!ret) {
            ret = livenessDetector.init(context, data);
        }
        if (!ret) {
            if (listener != null) {
                dispatchError(1009);
                Logger.e("face detect error: init");
            }
        }
        Logger.i("Detector init:" + ret);
        return ret;
    }

    /**
     * 动作对应的提示音
     */
    public enum ActionType {
        BLINK(SoundIds.face_blink),
        MOUTH(SoundIds.face_open_mouth),
        POS_PITCH_DOWN(SoundIds.face_pitch_up),
        POS_PITCH_UP(SoundIds.face_pitch_up),
        POS_YAW(SoundIds.face_yaw_left_right);

        public int rawID;

        ActionType(int code) {
            this.rawID = code;
        }

        public int getRaw() {
            return this.rawID;
        }
    }

    /**
     * Called in session order: onDetectStart, onAdjustStart and onAdjustEnd when an adjust step
     * runs, onActionStart and onActionEnd per action, onRecognizeStart if recognition follows,
     * then onDetectFinish on the main looper. onFrameDetected fires for every analysed frame, and
     * onError or onWarning whenever dispatchDetectError matches a fatal or recoverable code.
     */
    public static interface LivenessListener {
        public void onDetectStart();

        public void onFrameDetected(FaceFrame frameData);

        public void onAdjustStart();

        public void onAdjustEnd();

        public void onActionStart(DetectType actionType, int currentIndex, int totalCount);

        public void onActionEnd(DetectType actionType, int currentIndex, int totalCount);

        public void onRecognizeStart();

        public void onError(int errorCode, Bundle data);

        public void onWarning(int errorCode);

        public void onDetectFinish();
    }
}

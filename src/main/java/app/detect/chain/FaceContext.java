/*
 * Holds mutable session state for one face detection run: step, counters, readiness, the last
 * frame, result objects and several Bundles. A lazily created static instance is shared through
 * getInstance until clearInstance drops it. reset(false) is the usual way to start a new attempt;
 * it swaps in a new FaceTracker and empties the result and data bundles, while the fields its doc
 * comment lists survive.
 */
package app.detect.chain;

import android.graphics.Bitmap;
import android.os.Bundle;

import com.alibaba.security.biometrics.face.auth.result.ActionResult;
import com.alibaba.security.biometrics.face.auth.result.LivenessResult;

import app.frame.model.FaceFrame;
import app.detect.log.Logger;

public class FaceContext {
    public int step;
    public boolean pending;
    public int progress;
    public int failCount;
    public boolean ready;
    public int retryCount;
    public Bitmap bitmap;
    public Bundle extras;
    public FaceFrame frame;
    public int lastStatus;
    public int lastCode;
    public int quality;
    public long timestamp;
    public FaceTracker tracker;

    /**
     * Stays null until the first getInstance call, and again after clearInstance.
     */
    public static FaceContext instance = null;//单例
    public LivenessResult livenessResult;
    public ActionResult actionResult;
    public Bundle dataBundle;

    public Bundle resultBundle;//存下结果

    /**
     * Creates the instance on first use. After clearInstance, the next call builds a fresh context
     * with all counters back at their starting values.
     */
    public static FaceContext getInstance() {
        if (instance == null)
            instance = new FaceContext();
        return instance;
    }

    public Bundle getDataBundle() {
        // Bundle fields are public and can be set to null from outside, so this getter and the
        // others like it recreate an empty Bundle instead of returning null.
        if (dataBundle == null)
            dataBundle = new Bundle();
        return dataBundle;
    }


    /**
     * lastStatus and lastCode are left at 0 here. They only take the -100 marker once reset runs.
     */
    public FaceContext() {
        Logger.debug("FaceContext()");
        step = 0;
        failCount = 0;
        retryCount = 0;
        bitmap = null;
        progress = 0;
        pending = false;
        quality = 0;
        timestamp = 0;
        tracker = new FaceTracker();
        extras = new Bundle();
        resultBundle = new Bundle();
        dataBundle = new Bundle();
    }

    public static void clearInstance() {
        instance = null;
    }

    public FaceContext setStep(int step) {
        this.step = step;
        return this;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public FaceContext setRetryCount(int retryCount) {
        this.retryCount = retryCount;
        return this;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public FaceContext setTimestamp(long timestamp) {
        this.timestamp = timestamp;
        return this;
    }

    public long getTimestamp() {
        return timestamp;
    }

    // value is not stored
    public FaceContext setMode(int mode) {
        return this;
    }

    public void setFrame(FaceFrame frame) {
        this.frame = frame;
    }

    // value is not stored
    public FaceContext setHint(int hint) {
        return this;
    }

    public void setActionResult(ActionResult actionResult) {
        this.actionResult = actionResult;
    }

    public void setLivenessResult(LivenessResult livenessResult) {
        this.livenessResult = livenessResult;
    }

    public void setFlag(boolean flag) {
    }

    public Bitmap getBitmap() {
        return bitmap;
    }


    public Bundle getResultBundle() {
        if (resultBundle == null) {
            resultBundle = new Bundle();
        }
        return resultBundle;
    }

    public void setFailCount(int failCount) {
        this.failCount = failCount;
    }

    public void setReady(boolean ready) {
        this.ready = ready;
    }

    public void setLastStatus(int status) {
        this.lastStatus = status;
    }

    public LivenessResult getLivenessResult() {
        // Creates an empty LivenessResult on first access, so callers always get an object they
        // can fill in.
        if (livenessResult == null) {
            livenessResult = new LivenessResult();
        }
        return livenessResult;
    }

    public void setPending(boolean pending) {
        this.pending = pending;
    }

    public boolean isPending() {
        return this.pending;
    }

    public boolean isReady() {
        return this.ready;
    }

    public void setLastCode(int errorCode) {
        this.lastCode = errorCode;
    }

    /**
     * Starts a new tracker and empties the result and data bundles. Step, retry count, bitmap, extras,
     * timestamp and the result objects are kept. Pass true to keep the current frame.
     */
    public void reset(boolean noClearFrame) {
        Logger.debug("FaceContext.reset");
        tracker = new FaceTracker();
        getResultBundle().clear();
        getDataBundle().clear();
        failCount = 0;
        // -100 marks "nothing recorded yet" for both status and code after a reset.
        lastStatus = -100;
        lastCode = -100;
        ready = false;
        progress = 0;
        quality = 0;
        if (!noClearFrame) {
            frame = null;
        }
    }

    public void resetAll() {
        this.reset(false);
    }


    public FaceFrame getFrame() {
        return frame;
    }

    public ActionResult getActionResult() {
        return actionResult;
    }

    public int getFailCount() {
        return failCount;
    }

    public void incrementFailCount() {
        this.failCount++;
    }

    public FaceTracker getTracker() {
        return tracker;
    }

    public int getTrackedFaceCount() {
        return tracker.getCount();
    }

    /**
     * The tracker count plus one; with 2 tracked faces this returns 3.
     */
    public int getNextIndex() {
        return tracker.getCount() + 1;
    }

    public int getStep() {
        return step;
    }

    public int getLastStatus() {
        return lastStatus;
    }

    public int getQuality() {
        return quality;
    }

    public int getLastCode() {
        return lastCode;
    }

    public Bundle getExtras() {
        if (extras == null) {
            extras = new Bundle();
        }
        return extras;
    }

    public int getRetryCount() {
        return retryCount;
    }
}

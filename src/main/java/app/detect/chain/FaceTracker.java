/*
 * Mutable state of one detection attempt, read and written from outside through public fields and
 * accessors. setActions loads the list, nextDetectType steps through it, start and stop only flip
 * running, and release clears the list.
 */
package app.detect.chain;

import com.alibaba.security.biometrics.liveness.face.LivenessDetector.DetectType;

import java.util.ArrayList;
import java.util.List;

import app.camera.util.CameraUtil;

/**
 * Progress of one detection attempt: the phase (0 started, 1 adjusting, 2 adjusted, 3 action
 * running, 4 action ended, 5 recognizing, 7 finished), the actions and the one running.
 */
public class FaceTracker {
    public int currentPhase;
    public boolean running;
    public List<DetectType> actions = new ArrayList<>();
    /**
     * -1 means no action has started yet; setActions and release put it back.
     */
    public int actionIndex = -1;
    public DetectType currentDetectType = DetectType.AIMLESS;
    public DetectType finishedDetectType = DetectType.AIMLESS;

    public int getCurrentPhase() {
        return currentPhase;
    }

    public void setCurrentPhase(int currentPhase) {
        this.currentPhase = currentPhase;
    }

    public DetectType getCurrentDetectType() {
        return currentDetectType;
    }

    public DetectType getFinishedDetectType() {
        return finishedDetectType;
    }

    public void setActions(List<DetectType> actions) {
        this.actions = actions;
        actionIndex = -1;
    }

    public List<DetectType> getActions() {
        return actions;
    }

    public int getActionCount() {
        return actions.size();
    }

    public int getActionIndex() {
        return actionIndex;
    }

    /** Moves to the next action, DONE after the last; the one left becomes the finished one. */
    public DetectType nextDetectType() {
        // Example with actions [A, B]: the calls return A, B, then DONE, with finished AIMLESS, A,
        // then B, and getCount 0, 1, then 2. Further calls keep returning DONE.
        finishedDetectType = currentDetectType;
        actionIndex++;
        currentDetectType = actionIndex < actions.size() ? actions.get(actionIndex) : DetectType.DONE;
        return currentDetectType;
    }

    /** How many actions ended before the current one. */
    public int getCount() {
        return Math.max(actionIndex, 0);
    }

    public void start() {
        running = true;
    }

    public void stop() {
        running = false;
    }

    public boolean isRunning() {
        return running;
    }

    /**
     * Clears the actions and the index but leaves currentPhase, currentDetectType and
     * finishedDetectType as they were.
     */
    public void release() {
        stop();
        actions = new ArrayList<>();
        actionIndex = -1;
    }

    public int getRotation() {
        // The rotation comes from CameraUtil's default, not from this tracker's state.
        return CameraUtil.getDefaultRotation();
    }
}

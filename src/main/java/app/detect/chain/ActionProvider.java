/*
 * A single method turns an action count into the DetectType list that one session will run.
 */
package app.detect.chain;

import com.alibaba.security.biometrics.liveness.face.LivenessDetector.DetectType;

import java.util.List;

/**
 * Chooses the actions of one liveness session.
 */
public interface ActionProvider {
    List<DetectType> toDetectTypes(int actionCount);
}

/* Stand-in for the native engine's result of one detection: face found (hasFace), landmark box
 * corners (points: [8..15] face box, [16..23] eye box), face rect (faceRect), status (getStatus())
 * and the measures brightness, check result, mouth, sharpness, pitch, landmark, blink, speed,
 * bright difference, backlight and face score. */
package com.alibaba.security.biometrics.build;

import android.graphics.Rect;

import com.alibaba.security.biometrics.liveness.face.LivenessDetector;

public class DetectResult {
    public boolean hasFace;
    public float[] points = new float[24];
    public Rect faceRect;
    public LivenessDetector.DetectType status = LivenessDetector.DetectType.AIMLESS;
    public float brightness, checkResult, mouthScore, sharpness, pitchScore, landmarkScore, blinkScore,
            faceSpeed, brightDiff, backHightLight, faceScore;

    public LivenessDetector.DetectType getStatus() {
        return status;
    }
}

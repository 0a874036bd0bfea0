/* Stand-in for the native engine's result of one detection: face found (a), landmark box
 * corners (b: [8..15] face box, [16..23] eye box), face rect (c), status (d()), and the
 * measures n brightness, o check result, p mouth, q sharpness, r pitch, s landmark, t blink,
 * u speed, v bright difference, w backlight, x face score. */
package com.alibaba.security.biometrics.build;

import android.graphics.Rect;

import com.alibaba.security.biometrics.liveness.face.LivenessDetector;

public class a_2 {
    public boolean a;
    public float[] b = new float[24];
    public Rect c;
    public LivenessDetector.DetectType status = LivenessDetector.DetectType.AIMLESS;
    public float n, o, p, q, r, s, t, u, v, w, x;

    public LivenessDetector.DetectType d() {
        return status;
    }
}

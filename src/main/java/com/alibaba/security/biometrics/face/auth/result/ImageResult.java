/*
 * Carries the data of one saved frame. LivenessResult keeps three of these as qi, gi and li, and
 * each ActionResult keeps a list of them. Fields are public, so callers can set them directly or
 * through the setters, and nothing is validated.
 */
package com.alibaba.security.biometrics.face.auth.result;

import java.io.Serializable;
import java.util.Arrays;

/**
 * One saved image: its encrypted file p, digest d of the plain bytes, the frame's motion blur,
 * gaussian blur, quality and brightness, the time, and the face rect fr (left, top, width,
 * height).
 */
public class ImageResult implements Serializable {
    public String p;
    public String d;
    public int dt;
    public float mb;
    public float gb;
    public float q;
    public float b;
    public long t;
    /**
     * Four ints as the class comment lists; it stays null until setFr is called, and toString then
     * prints "null".
     */
    public int[] fr;

    public String getP() { return p; }
    public void setP(String p) { this.p = p; }
    public void setD(String d) { this.d = d; }
    public void setDt(int dt) { this.dt = dt; }
    public float getMb() { return mb; }
    public void setMb(float mb) { this.mb = mb; }
    public float getGb() { return gb; }
    public void setGb(float gb) { this.gb = gb; }
    public float getQ() { return q; }
    public void setQ(float q) { this.q = q; }
    public float getB() { return b; }
    public void setB(float b) { this.b = b; }
    public long getT() { return t; }
    public void setT(long t) { this.t = t; }
    public int[] getFr() { return fr; }
    public void setFr(int[] fr) { this.fr = fr; }

    @Override
    public String toString() {
        // Leaves out dt and the blur, quality and brightness values, and runs fr through
        // Arrays.toString so its contents print rather than the array identity.
        return "ImageResult{p=" + p + ", d=" + d + ", t=" + t + ", fr=" + Arrays.toString(fr) + "}";
    }
}

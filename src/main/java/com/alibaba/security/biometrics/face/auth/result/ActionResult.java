/*
 * Holds one action's record, which LivenessResult collects in its as list. Images and mines are
 * appended one at a time while the action runs, and the setters fill the times, type and td.
 */
package com.alibaba.security.biometrics.face.auth.result;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One action of a liveness session: begin and end time, action type at, td flag, its images
 * and the failures (mines) met during it.
 */
public class ActionResult implements Serializable {
    public long bt;
    public long et;
    public int at;
    public int td;
    public List<ImageResult> is = new ArrayList<>();
    public List<Mine> ms = new ArrayList<>();

    public void setBt(long bt) { this.bt = bt; }
    public void setEt(long et) { this.et = et; }
    public int getAt() { return at; }
    public void setAt(int at) { this.at = at; }
    public void setTd(int td) { this.td = td; }
    public List<ImageResult> getIs() { return is; }
    public void addImageResult(ImageResult imageResult) { is.add(imageResult); }
    public void addMine(Mine mine) { ms.add(mine); }

    @Override
    public String toString() {
        // Prints only the count of mines, while the images are printed in full through
        // ImageResult.toString.
        return "ActionResult{at=" + at + ", bt=" + bt + ", et=" + et + ", is=" + is + ", ms=" + ms.size() + "}";
    }
}

/*
 * Gathers what one liveness session records into a single serializable object. The session is
 * stamped with times and ids, and image results are attached as qi, gi and li. One ActionResult is
 * appended per action, and rt counts retries through increaseRetryTime starting from 0. The
 * recognition fields are filled separately by their two setters.
 */
package com.alibaba.security.biometrics.face.auth.result;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Result of one liveness session: times, ids, the session key k of the saved images, the
 * quality (qi), global (gi) and local (li) images, the actions, the retry count and the
 * face-recognition result (-1 until recognition ran, 0 no match, 1 match). r is the failure
 * reason the screen reports (159 user cancel).
 */
public class LivenessResult implements Serializable {
    public long bt;
    public long et;
    public String aid;
    public String did;
    public String sid;
    public String uid;
    public String k;
    public ImageResult qi;
    public ImageResult gi;
    public ImageResult li;
    /**
     * Created empty with the object; actions keep the order in which addActionResult was called,
     * and no method here removes them.
     */
    public List<ActionResult> as = new ArrayList<>();
    public int rt;
    public int r;
    public int recognizeResult = -1;
    /**
     * Has no sentinel of its own and stays 0.0 until set, so it is read together with
     * recognizeResult to tell whether recognition ran.
     */
    public float recognizeResultScore;

    public long getBt() { return bt; }
    public void setBt(long bt) { this.bt = bt; }
    public void setEt(long et) { this.et = et; }
    public void setAid(String aid) { this.aid = aid; }
    public void setDid(String did) { this.did = did; }
    public void setSid(String sid) { this.sid = sid; }
    public void setUid(String uid) { this.uid = uid; }
    public String getK() { return k; }
    public void setK(String k) { this.k = k; }
    public ImageResult getQi() { return qi; }
    public void setQi(ImageResult qi) { this.qi = qi; }
    public ImageResult getGi() { return gi; }
    public void setGi(ImageResult gi) { this.gi = gi; }
    public ImageResult getLi() { return li; }
    public void setLi(ImageResult li) { this.li = li; }
    public List<ActionResult> getAs() { return as; }
    public void addActionResult(ActionResult actionResult) { as.add(actionResult); }
    public void increaseRetryTime() { rt++; }
    public int getRt() { return rt; }
    public int getR() { return r; }
    public void setR(int r) { this.r = r; }
    public int getRecognizeResult() { return recognizeResult; }
    public void setRecognizeResult(int recognizeResult) { this.recognizeResult = recognizeResult; }
    public float getRecognizeResultScore() { return recognizeResultScore; }
    public void setRecognizeResultScore(float recognizeResultScore) { this.recognizeResultScore = recognizeResultScore; }
}

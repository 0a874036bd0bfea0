/* Stand-in for the face recogniser SDK's result: 0 when compared, and the similarity. */
package com.alibaba.security.biometrics.facerecognition;

public class FaceRecognitionResult {
    private final int result;
    private final float score;

    public FaceRecognitionResult(int result, float score) {
        this.result = result;
        this.score = score;
    }

    public int getResult() {
        return result;
    }

    public float getScore() {
        return score;
    }
}

/* Stand-in for the face recogniser SDK's feature: the bytes of a face template. */
package com.alibaba.security.biometrics.facerecognition;

public class FaceFeature {
    private final byte[] feature;

    public FaceFeature(byte[] feature) {
        this.feature = feature;
    }

    public byte[] getFeature() {
        return feature;
    }
}

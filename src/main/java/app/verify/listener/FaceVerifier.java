/*
 * Starts a face check from a business code, certify id and URL, and reports the outcome through
 * the given VerifyCallback.
 */
package app.verify.listener;

import app.verify.callback.VerifyCallback;

/**
 * 发起人脸认证，由宿主 Activity 实现。
 */
public interface FaceVerifier {
    void onStartFaceForNewAlipay(String bizCode, String certifyId, String certifyUrl, VerifyCallback callback);
}

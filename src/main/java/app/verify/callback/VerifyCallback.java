/*
 * Four outcome callbacks, each carrying a message: not submitted, processing, passed and failed.
 */
package app.verify.callback;

/**
 * 实名认证结果回调接口。
 */
public interface VerifyCallback {
    void onAuthNotSubmitted(String message);

    void onAuthProcessing(String message);

    void onAuthPassed(String message);

    void onAuthFailed(String message);
}

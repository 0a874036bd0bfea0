/*
 * Receives a page load progress value as an int.
 */
package app.verify.listener;

/**
 * 网页加载进度监听。
 */
public interface ProgressListener {
    void refreshProgress(int progress);
}

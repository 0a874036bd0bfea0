/*
 * Callbacks for a process's start, its progress value and its error codes.
 */
package app.detect.chain;

public interface StateListener {

    void onProgress(int progress);

    void onStart();

    void onError(int errorCode);

}

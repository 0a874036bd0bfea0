/*
 * Callback run when a requested sound finishes or is skipped.
 */
package app.detect.chain;

public interface PlayCallback {

    void onComplete();
}

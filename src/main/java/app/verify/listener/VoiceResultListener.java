/*
 * Receives one voice result as a string.
 */
package app.verify.listener;

public interface VoiceResultListener {

    void voiceResult(String result);
}

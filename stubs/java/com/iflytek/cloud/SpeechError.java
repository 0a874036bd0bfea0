// Stand-in for the speech SDK's error (the SDK is not served): carries the android.speech.SpeechRecognizer error code.
package com.iflytek.cloud;

public class SpeechError {
    public final int code;

    public SpeechError(int code) {
        this.code = code;
    }
}

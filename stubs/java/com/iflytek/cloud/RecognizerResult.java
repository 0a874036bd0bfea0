// Stand-in for the speech SDK's recognition result (the SDK is not served): getResultString() is the dictation JSON.
package com.iflytek.cloud;

public class RecognizerResult {
    private final String json;

    public RecognizerResult(String json) {
        this.json = json;
    }

    public String getResultString() {
        return json;
    }
}

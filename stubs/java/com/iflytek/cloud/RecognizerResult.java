// Stand-in for the speech SDK's recognition result (the SDK is not served): e() is the dictation JSON.
package com.iflytek.cloud;

public class RecognizerResult {
    private final String json;

    public RecognizerResult(String json) {
        this.json = json;
    }

    public String e() {
        return json;
    }
}

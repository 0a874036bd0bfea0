// Stand-in for the speech SDK's utility (a cloud service, not served): keeps the init params ("appid=...").
package com.iflytek.cloud;

import android.content.Context;

public class SpeechUtility {
    public final String params;

    private SpeechUtility(String params) {
        this.params = params;
    }

    public static SpeechUtility createUtility(Context context, String params) {
        return new SpeechUtility(params);
    }
}

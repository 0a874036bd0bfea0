// Stand-in for the speech SDK's recognizer listener (the SDK is not served).
package c.h.a;

import android.os.Bundle;

import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;

public interface a_2 {
    void onVolumeChanged(int volume, byte[] data);

    void onBeginOfSpeech();

    void onEndOfSpeech();

    /** A result; isLast marks the final one. */
    void a(RecognizerResult result, boolean isLast);

    void a(SpeechError error);

    void onEvent(int eventType, int arg1, int arg2, Bundle obj);
}

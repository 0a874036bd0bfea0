/*
 * Robolectric tests of TestActivity's voice input and of permission requests made through
 * XXPermissions. Speech results are injected through the shadow of the latest SpeechRecognizer and
 * read back from the log tag and the dialog's views. The permission test checks the default
 * request made at startup. It then uses a second activity to drive results, an already-granted
 * check and a permission missing from the manifest.
 */
package com.calrorio.cdr.avtivity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.os.Bundle;
import android.os.Looper;
import android.speech.RecognitionService;
import android.speech.SpeechRecognizer;
import androidx.fragment.app.FragmentActivity;
import app.legal.base.util.PermissionGroups;
import app.verify.dialog.VoiceInputDialog;
import com.hjq.permissions.ManifestPermissionException;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSpeechRecognizer;

@RunWith(RobolectricTestRunner.class)
public class TestActivityTest {

    /**
     * JUnit makes a new instance for each test method, so every test builds its own activity, and
     * setup has already made its permission request.
     */
    private final TestActivity activity = Robolectric.buildActivity(TestActivity.class).setup().get();

    /**
     * Delivers one recognition result to the most recently created recognizer and idles so the
     * dialog's and activity's callbacks run.
     */
    private void speak(String text) {
        Bundle results = new Bundle();
        results.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, new ArrayList<>(List.of(text)));
        shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer()).triggerOnResults(results);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void recognisedSpeechReachesVoiceResultAndTheDialogListensAgain() {
        // Registers a service for RecognitionService.SERVICE_INTERFACE; without one the package
        // manager finds no recognizer.
        ResolveInfo asr = new ResolveInfo();
        asr.serviceInfo = new ServiceInfo();
        asr.serviceInfo.packageName = "asr.service";
        asr.serviceInfo.name = "asr.service.Recognizer";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(RecognitionService.SERVICE_INTERFACE), asr);

        // The test button opens the dialog, and its control button starts listening and switches
        // to its stop label.
        activity.testButton.performClick();
        VoiceInputDialog dialog = (VoiceInputDialog) ShadowDialog.getLatestDialog();
        dialog.controlButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("停止", dialog.controlButton.getText().toString());

        // Each result is logged under "TestActivity" in order, after which the dialog restores its
        // prompt and start label.
        speak("今天天气怎么样");
        assertEquals("今天天气怎么样", ShadowLog.getLogsForTag("TestActivity").get(0).msg);
        assertEquals("请说出您想咨询的问题", dialog.resultText.getText().toString());
        assertEquals("开始", dialog.controlButton.getText().toString());

        // Clicking again listens once more without closing the dialog, and the second result
        // becomes the second log entry.
        dialog.controlButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(dialog.isShowing());
        speak("明天呢");
        assertEquals("明天呢", ShadowLog.getLogsForTag("TestActivity").get(1).msg);
    }

    @Test
    public void grantedAndDeniedPermissionsAreReported() {
        // The request made at startup is still open and asks for exactly
        // PermissionGroups.DEFAULT_GROUP.
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        assertArrayEquals(PermissionGroups.DEFAULT_GROUP, asked.requestedPermissions);

        List<String> calls = new ArrayList<>();
        OnPermissionCallback callback = new OnPermissionCallback() {
            @Override
            public void onGranted(List<String> granted, boolean isAll) {
                calls.add("granted " + granted + " " + isAll);
            }

            @Override
            public void onDenied(List<String> denied, boolean quick) {
                calls.add("denied " + denied + " " + quick);
            }
        };
        // a second screen, as the one above still waits for the answer to its own request
        FragmentActivity other = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // Two permissions are requested, and the audio grant is also recorded in the application
        // shadow so that XXPermissions' recheck sees it. The expected split is a partial grant
        // with isAll false and a denial of CAMERA with quick true.
        XXPermissions.with(other).permission(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA)
                .request(callback);
        asked = shadowOf(other).getLastRequestedPermission();
        shadowOf(other.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        other.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[] {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        assertEquals(List.of("granted [android.permission.RECORD_AUDIO] false",
                "denied [android.permission.CAMERA] true"), calls);

        calls.clear();
        // No result is delivered here, so this callback comes from the permission already being
        // held, with isAll true.
        XXPermissions.with(other).permission(Manifest.permission.RECORD_AUDIO).request(callback);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("granted [android.permission.RECORD_AUDIO] true"), calls);

        // A permission not declared in the manifest makes the request throw at once instead of
        // asking.
        ManifestPermissionException e = assertThrows(ManifestPermissionException.class, () ->
                XXPermissions.with(activity).permission(Manifest.permission.READ_CONTACTS).request(callback));
        assertEquals("android.permission.READ_CONTACTS: Permissions are not registered in the manifest file",
                e.getMessage());
    }
}

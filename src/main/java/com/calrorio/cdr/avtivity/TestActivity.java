/*
 * A test screen for voice input. Its button opens a VoiceInputDialog, which hands recognised text
 * back through voiceResult, where the text is only logged. The permissions in
 * PermissionGroups.DEFAULT_GROUP are requested once in onCreate, apart from the button. Opening
 * the dialog does not wait for the permission answer.
 */
package com.calrorio.cdr.avtivity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import app.verify.dialog.VoiceInputDialog;
import app.verify.listener.VoiceResultListener;
import app.verify.util.LogUtil;
import app.legal.base.util.PermissionGroups;

import com.calrorio.cdr.R;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;

import java.util.List;

public class TestActivity extends AppCompatActivity implements VoiceResultListener {

    public Button testButton;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_test);

        EditText testEdt = findViewById(R.id.test_edt);
        testButton = findViewById(R.id.test_btn);
        testButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The activity is passed twice: once as the dialog's context and once as the
                // VoiceResultListener that receives the text.
                new VoiceInputDialog(TestActivity.this, TestActivity.this).show();
            }
        });

        // This runs after the button is wired, so the dialog can be opened while the permission
        // request is still unanswered.
        requestPermissions();

    }

    public final void requestPermissions() {
        XXPermissions permissions = XXPermissions.with(this);
        permissions.permission(PermissionGroups.DEFAULT_GROUP);

        permissions.request(new OnPermissionCallback() {
            @Override
            public void onGranted(List<String> granted, boolean isAll) {
            }

            @Override
            public void onDenied(List<String> denied, boolean quick) {
            }
        });
    }

    @Override
    public void voiceResult(String input) {
        LogUtil.log("TestActivity", input);
    }
}

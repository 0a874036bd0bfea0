/*
 * Drives the user registration screen: it collects a username, password, phone number, SMS code
 * and image captcha, then talks to the server through ApiClient. On start it checks the storage
 * permission, which leads to downloading the captcha image, and it fetches an RSA public key into
 * the static publicKey field. Getting an SMS code chains three requests in order: username check,
 * SMS send, then captcha verify, which starts the resend countdown. Registering chains the
 * username check with the register call, which sends the password RSA-encrypted and opens
 * Register2Activity on success. Password fields share one SafeKeyboard, whose view is shown only
 * while a password field has focus.
 */
package com.calrorio.cdr;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.inputmethodservice.KeyboardView;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.gson.Gson;
import app.legal.ApiClient;
import app.legal.LegalTexts;
import app.legal.PrefsUtil;
import app.legal.callback.FileCallback;
import app.legal.util.FileDownloader;
import app.legal.util.PhoneUtil;
import app.legal.util.RsaUtils;
import app.legal.util.ToastUtil;
import app.legal.util.WebPageLauncher;

import com.henley.safekeyboard.SafeKeyboard;
import com.calrorio.cdr.bean.RsaPublicKey;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class RegisterActivity extends BaseActivity {
    public static String TAG = "RegisterActivity";
    public EditText nameInput;
    public EditText passwordInput;
    public EditText confirmPasswordInput;
    public EditText phoneInput;
    public EditText codeInput;
    public Button sendCodeButton;
    public CheckBox agreementCheckBox;
    public TextView agreementText;
    public SafeKeyboard safeKeyboard;
    public KeyboardView keyboardView;

    /**
     * Static, so every instance of this activity shares it and it keeps its value after the
     * activity closes. It is set only by fetchPublicKey and read by the register click handler
     * when it encrypts the password.
     */
    public static String publicKey = "";
    /**
     * Used as the request code for every storage permission request here.
     * onRequestPermissionsResult acts only on this code, and requestPemissions loads the captcha
     * directly only when given this code.
     */
    public int permissonRequestCode = 1;

    /**
     * Built once in onCreate and cancelled in onDestroy. It is started only after the captcha
     * verify call succeeds.
     */
    public SmsCountDownTimer timer;
    public ImageView img_tupian;
    /**
     * edt_tupian holds the image captcha the user types, and img_tupian shows the downloaded
     * captcha and reloads it when tapped.
     */
    public EditText edt_tupian;

    /**
     * mPermissionList is rebuilt on each call so it holds only the permissions not yet granted. If
     * any are missing, the whole permissions array is passed to the system dialog, and the outcome
     * arrives in onRequestPermissionsResult. If none are missing, the granted path runs at once
     * without a dialog.
     */
    public final void requestPemissions(String[] permissions, int request) {
        mPermissionList.clear();
        for (int i = 0; i < permissions.length; i++) {
            if (ContextCompat.checkSelfPermission(this, permissions[i]) != PackageManager.PERMISSION_GRANTED) {
                mPermissionList.add(permissions[i]);
            }
        }
        if (mPermissionList.size() > 0) {
            ActivityCompat.requestPermissions(this, permissions, request);
        } else if (request == permissonRequestCode) {
            quanxiantongguo();
        }
    }

    // 权限申请结果回调
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Any single DENIED entry makes granted false. An empty grantResults array leaves granted
        // true, so the captcha still loads.
        if (permissonRequestCode == requestCode) {
            boolean granted = true;
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                    granted = false;
                }
            }
            if (granted) {
                quanxiantongguo();

            } else {
                // The captcha image is requested on both branches, so a denial still tries the
                // download. The denial branch then also offers a shortcut to the app settings
                // page.
                quanxiantongguo();
                showPermissionDeniedDialog();
            }
        }

    }


    /**
     * 权限已通过的操作
     */
    public void quanxiantongguo() {
        // Every permission path funnels here, so the captcha image is only fetched after a
        // permission check has run.
        loadCaptchaImage();
    }

    /**
     * Created lazily on the first denial and reused on later ones, so repeated denials show the
     * same dialog object.
     */
    public AlertDialog mPermissionDialog;

    public final void dismissPermissionDialog() {
        mPermissionDialog.cancel();
    }

    public List<String> mPermissionList = new ArrayList<>();

    /**
     * Both buttons close the dialog before acting. The positive button opens this app's details
     * page in system Settings, built from a "package:" URI of the app's own package name.
     */
    public final void showPermissionDeniedDialog() {
        if (null == mPermissionDialog) {
            mPermissionDialog = new AlertDialog.Builder(this)
                    .setMessage("已禁用“读写手机存储”权限，请手动授予。")
                    .setPositiveButton("设置", (dialog, which) -> {
                        dismissPermissionDialog();

                        Uri packageURI = Uri.parse("package:" + getPackageName());
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageURI);
                        startActivity(intent);
                    })
                    .setNegativeButton("取消", (dialog, which) -> {
                        dismissPermissionDialog();
                    }).create();
        }
        mPermissionDialog.show();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.register);
        nameInput = findViewById(R.id.edt_name);
        passwordInput = findViewById(R.id.edt_pas);
        confirmPasswordInput = findViewById(R.id.edt_pas2);
        phoneInput = findViewById(R.id.edt_phone);
        codeInput = findViewById(R.id.edt_num);
        sendCodeButton = findViewById(R.id.btn_num);
        agreementCheckBox = findViewById(R.id.checkBox);
        agreementText = findViewById(R.id.tk_tv);
        edt_tupian = findViewById(R.id.edt_tupian);
        img_tupian = findViewById(R.id.img_tupian);
        keyboardView = findViewById(R.id.keyboardview);

        // 键盘配置
        SafeKeyboard.Builder builder = SafeKeyboard.a(this);
        builder.a(true);
        builder.b(false);
        builder.a(passwordInput);//加密显示输入框
        builder.a(keyboardView);//安全键盘布局
        builder.b(5);
        builder.a(2);
        safeKeyboard = builder.a();//创建，并获取键盘

        // Both password fields are wired to the same safeKeyboard instance. Their focus listeners
        // below only make keyboardView visible. Hiding it is done by the other fields' listeners.
        passwordInput.setOnTouchListener(new common.keyboard.touch.KeyboardTouchListener(safeKeyboard,5));
        confirmPasswordInput.setOnTouchListener(new common.keyboard.touch.KeyboardTouchListener(safeKeyboard,5));
        passwordInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    keyboardView.setVisibility(View.VISIBLE);
                }
            }
        });
        confirmPasswordInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    keyboardView.setVisibility(View.VISIBLE);
                }
            }
        });
        // The code, captcha, phone and name fields each hide keyboardView and call
        // safeKeyboard.b() when they gain focus. Without these, the secure keyboard would stay on
        // screen over non-password fields.
        codeInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    keyboardView.setVisibility(View.GONE);
                    safeKeyboard.b();
                }
            }
        });

        edt_tupian.setOnFocusChangeListener(new View.OnFocusChangeListener() {//输入框绑定事件
            @Override
            public void onFocusChange(View v, boolean hasFocus) {//当焦点改变时，回调当前焦点状态
                if (hasFocus) {//焦点在editview上
                    keyboardView.setVisibility(View.GONE);
                    safeKeyboard.b();//释放安全键盘
                }
            }
        });
        phoneInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {//输入框绑定事件
            @Override
            public void onFocusChange(View v, boolean hasFocus) {//当焦点改变时，回调当前焦点状态
                if (hasFocus) {//焦点在editview上
                    keyboardView.setVisibility(View.GONE);
                    safeKeyboard.b();//释放安全键盘
                }
            }
        });
        nameInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {//输入框绑定事件
            @Override
            public void onFocusChange(View v, boolean hasFocus) {//当焦点改变时，回调当前焦点状态
                if (hasFocus) {//焦点在editview上
                    keyboardView.setVisibility(View.GONE);
                    safeKeyboard.b();//释放安全键盘
                }
            }
        });

        // Only afterTextChanged does real work: it ties whether the send-code button is clickable
        // to the captcha field being non-empty. For example, typing one character enables it, and
        // deleting back to empty disables it and greys its text.
        edt_tupian.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                Log.i(TAG, "beforeTextChanged: 输入过程中执行该方法");
            }

            @Override
            public void onTextChanged(CharSequence s, int start1, int before, int count) {
                Log.i(TAG, "onTextChanged: 输入前确认执行该方法" + s.toString());

            }

            @Override
            public void afterTextChanged(Editable s) {
                Log.i(TAG, "afterTextChanged: 输入结束执行该方法");
                if (s.toString().length() > 0) {
                    sendCodeButton.setClickable(true);
                    sendCodeButton.setTextColor(getResources().getColor(R.color.statusbar_bg));
                } else {
                    sendCodeButton.setClickable(false);
                    sendCodeButton.setTextColor(getResources().getColor(R.color.eee_bg));
                }
            }
        });
        img_tupian.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The image is disabled until the download callback re-enables it on success or
                // error, so repeated taps do not start overlapping downloads. The reload goes
                // through the permission check rather than calling loadCaptchaImage directly.
                img_tupian.setEnabled(false);
                requestPemissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, permissonRequestCode);
            }
        });

        agreementText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WebPageLauncher.open(context, "全国12315平台用户须知", LegalTexts.userNotice);
            }
        });
        // A 90 000 ms countdown with a tick every 1 000 ms, so the send-code button stays locked
        // for about 90 seconds after a successful captcha check.
        timer = new SmsCountDownTimer(90000, 1000);
        findViewById(R.id.btn_register).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in a fixed order, and the first failure shows a toast and stops. All
                // fields are compared after trim(), so spaces around a value are ignored, both
                // here and in what is sent.
                if (TextUtils.isEmpty(nameInput.getText().toString().trim())) {
                    ToastUtil.show(context, "请输入用户名");
                    return;
                } else if (TextUtils.isEmpty(passwordInput.getText().toString().trim())) {
                    ToastUtil.show(context, "请输入密码");
                    return;
                } else if (!Pass(passwordInput.getText().toString().trim())) {
                    ToastUtil.show(context, "密码格式不正确");
                    return;
                } else if (!passwordInput.getText().toString().trim().equals(confirmPasswordInput.getText().toString().trim())) {
                    ToastUtil.show(context, "2次密码不一致");
                    return;
                } else if (TextUtils.isEmpty(phoneInput.getText().toString().trim())) {
                    ToastUtil.show(context, "请输入手机号");
                    return;
                } else if (!PhoneUtil.isValidPhone(phoneInput.getText().toString().trim())) {
                    ToastUtil.show(context, "请输入正确的手机号格式");
                    return;
                } else if (TextUtils.isEmpty(codeInput.getText().toString().trim())) {
                    ToastUtil.show(context, "请输入验证码");
                    return;
                } else if (!agreementCheckBox.isChecked()) {
                    ToastUtil.show(context, "请勾选条款");
                    return;
                }
                // The register call is sent only after this username check answers with code "1"
                // and data "0". Any other answer shows the server's message and stops.
                HashMap<String, Object> params1 = new HashMap<>();
                params1.put("userCode", nameInput.getText().toString().trim());
                ApiClient.request(context, ApiClient.USER_CHECK_API, params1, new ApiClient.ResponseCallback() {
                    @Override
                    public void onSuccess(String response, Gson gson) {
                        Bean bean = gson.fromJson(response, Bean.class);
                        if ("1".equals(bean.getCode()) && "0".equals(bean.getData())) {
                            HashMap<String, Object> params = new HashMap<>();
                            params.put("smsCode", codeInput.getText().toString().trim());
                            params.put("mobile", phoneInput.getText().toString().trim());
                            params.put("userCode", nameInput.getText().toString().trim());
                            // The trimmed password is RSA-encrypted with whatever publicKey holds
                            // when the button is clicked, passing 1024 as the size argument. The
                            // phone, SMS code and username go in plain form.
                            params.put("passwd", RsaUtils.encrypt(passwordInput.getText().toString().trim(), publicKey, 1024));
                            ApiClient.request(context, ApiClient.REGISTER_API, params, new ApiClient.ResponseCallback() {
                                @Override
                                public void onSuccess(String response, Gson gson) {
                                    Bean bean = gson.fromJson(response, Bean.class);
                                    if ("1".equals(bean.getCode())) {
                                        // On success, the next screen is started first, and then
                                        // the trimmed name and password are stored through
                                        // PrefsUtil under the keys "name" and "pass".
                                        startActivity(new Intent(context, Register2Activity.class));
                                        PrefsUtil.put(context, "name", nameInput.getText().toString().trim());
                                        PrefsUtil.put(context, "pass", passwordInput.getText().toString().trim());

                                    } else {
                                        ToastUtil.show(context, bean.getMsg());
                                    }
                                }

                                @Override
                                public void onFailure(String response) {

                                }
                            });
                        } else {
                            ToastUtil.show(context, bean.getMsg());
                        }

                    }

                    @Override
                    public void onFailure(String response) {

                    }
                });

            }
        });
        sendCodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The send-code handler requires a valid phone number and a non-empty captcha. It
                // does not check the name field, even though the name is sent in the username
                // check below.
                if (TextUtils.isEmpty(phoneInput.getText().toString().trim())) {
                    ToastUtil.show(context, "请输入手机号");
                    return;
                } else if (!PhoneUtil.isValidPhone(phoneInput.getText().toString().trim())) {
                    ToastUtil.show(context, "请输入正确的手机号格式");
                    return;
                } else if (TextUtils.isEmpty(edt_tupian.getText().toString().trim())) {
                    ToastUtil.show(context, "请输入图片验证码");
                    return;
                }
                HashMap<String, Object> params1 = new HashMap<>();
                params1.put("userCode", nameInput.getText().toString().trim());
                ApiClient.request(context, ApiClient.USER_CHECK_API, params1, new ApiClient.ResponseCallback() {
                    @Override
                    public void onSuccess(String response, Gson gson) {
                        Bean bean = gson.fromJson(response, Bean.class);
                        if ("1".equals(bean.getCode()) && "0".equals(bean.getData())) {
                            HashMap<String, Object> params = new HashMap<>();
                            params.put("mobile", phoneInput.getText().toString().trim());


                            // The SMS request is sent before the captcha verify call. The verify
                            // call is made only when the SMS response has code "1" and data "0".
                            ApiClient.request(context, ApiClient.SMS_CODE_API, params, new ApiClient.ResponseCallback() {
                                @Override
                                public void onSuccess(String response, Gson gson) {
                                    Bean bean = gson.fromJson(response, Bean.class);
                                    if ("1".equals(bean.getCode()) && "0".equals(bean.getData())) {
                                        HashMap<String, Object> params3 = new HashMap<>();
                                        params3.put("mobile", phoneInput.getText().toString().trim());
                                        params3.put("tupianyzm", edt_tupian.getText().toString().trim());
                                        ApiClient.request(context, ApiClient.CAPTCHA_VERIFY_API, params3, new ApiClient.ResponseCallback() {
                                            @Override
                                            public void onSuccess(String response, Gson gson) {
                                                Bean bean = gson.fromJson(response, Bean.class);
                                                if ("1".equals(bean.getCode())) {
                                                    // Only a successful captcha verify starts the
                                                    // countdown. Until then the send-code button stays
                                                    // usable.
                                                    timer.start();
                                                } else {
                                                    // A rejected captcha triggers a fresh image through
                                                    // the same permission path the image tap uses, and
                                                    // the server's message is shown.
                                                    img_tupian.setEnabled(false);
                                                    requestPemissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, permissonRequestCode);
                                                    ToastUtil.show(context, bean.getMsg());
                                                }
                                            }

                                            @Override
                                            public void onFailure(String response) {

                                            }
                                        });

                                    } else {
                                        ToastUtil.show(context, bean.getMsg());
                                    }
                                }

                                @Override
                                public void onFailure(String response) {

                                }
                            });
                        } else {
                            ToastUtil.show(context, bean.getMsg());
                        }
                    }

                    @Override
                    public void onFailure(String response) {

                    }
                });

            }
        });
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // These two calls run after all listeners are attached. The captcha download and the key
        // fetch therefore start together on every creation of the screen.
        requestPemissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, permissonRequestCode);
        fetchPublicKey();
    }

    // 长度为6到16位，至少包括字母、数字
    public static boolean Pass(String s) {
        char ch;
        boolean isDigit = false, isLetter = false;
        int sumi = s.length();
        // Character.isDigit and Character.isLetter accept any Unicode digit or letter, so a
        // Chinese character counts as a letter here.
        for (int i = 0; i < sumi; i++) {
            ch = s.charAt(i);
            isDigit |= Character.isDigit(ch);
            isLetter |= Character.isLetter(ch);
        }
        // Length is measured before any trimming in this method. For example, "abc123" gives true
        // (6 characters, both kinds), "abcdef" gives false (no digit), and a 17-character mix
        // gives false.
        return isDigit && isLetter && sumi >= 6 && sumi <= 16;
    }

    /**
     * A non-static inner class, so its callbacks can reach sendCodeButton and getResources() of
     * the enclosing activity.
     */
    public class SmsCountDownTimer extends CountDownTimer {
        public SmsCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        //计时过程
        @Override
        public void onTick(long l) {
            //防止计时过程中重复点击
            sendCodeButton.setEnabled(false);
            sendCodeButton.setTextColor(Color.parseColor("#999999"));
            // Integer division truncates. A tick with 89 998 ms left shows "89s后重新发送", so the
            // label counts down whole seconds starting near 89 or 90.
            sendCodeButton.setText(l / 1000 + "s后重新发送");
        }

        //计时完毕的方法
        @Override
        public void onFinish() {
            //重新给Button设置文字
            sendCodeButton.setEnabled(true);
            // Restores the same colour the captcha watcher uses for the clickable state, and uses
            // setEnabled to undo what onTick set.
            sendCodeButton.setTextColor(getResources().getColor(R.color.statusbar_bg));
            sendCodeButton.setText("获取验证码");
        }
    }

    /**
     * Sends a request with null params and parses the reply as RsaPublicKey, whose code is
     * compared as a number rather than as the string "1" that Bean replies use. A failure leaves
     * publicKey unchanged and shows the response text.
     */
    public final void fetchPublicKey() {
        ApiClient.request(context, ApiClient.PUBLIC_KEY_API, null, new ApiClient.ResponseCallback() {
            @Override
            public void onSuccess(String response, Gson gson) {
                Log.d("codeBackJson", "" + response.toString());
                RsaPublicKey data = gson.fromJson(response, RsaPublicKey.class);
                if (data.getCode() == 1) {
                    publicKey = data.getData().getPublicKey();
                    Log.d("codeBackJson", "" + publicKey);
                } else {
                    ToastUtil.show(context, data.getMsg());
                }
            }

            @Override
            public void onFailure(String response) {
                ToastUtil.show(context, response);
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops pending ticks so that onTick and onFinish do not touch the button after the
        // activity is destroyed. timer is always set in onCreate, so it is never null here.
        timer.cancel();
    }

    /**
     * Downloads the captcha from ApiClient.CAPTCHA_API into a file and shows it in img_tupian.
     * Both callbacks re-enable the image, which is what ends the lock set before each reload.
     */
    public final void loadCaptchaImage() {
        FileDownloader.download(ApiClient.CAPTCHA_API, this, new FileCallback<File>() {
            @Override
            public void onError(Throwable throwable, boolean b) {
                super.onError(throwable, b);
                Log.d("刷新验证码图片异常：{}", throwable.toString());

                // Re-enabling on error lets the user tap the image to try the download again.
                img_tupian.setEnabled(true);
                ToastUtil.show(context, "图片验证码获取失败");
            }

            @Override
            public void onSuccess(File file) {
                super.onSuccess(file);

                Log.d("aaaaa", "图片验证码获取成功");
                Log.d("aaaaa", file.getPath());
                // BitmapFactory.decodeFile returns null if the file cannot be decoded, and
                // setImageBitmap(null) then clears the image instead of throwing.
                Bitmap bitmap = BitmapFactory.decodeFile(file.getPath());

                img_tupian.setImageBitmap(bitmap);


                img_tupian.setEnabled(true);

            }
        });

    }

}

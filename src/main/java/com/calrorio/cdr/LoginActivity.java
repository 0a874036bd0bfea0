/*
 * Drives the login screen with three ways in: username and password with the password
 * RSA-encrypted, phone number with an image captcha plus SMS code, and WeChat authorization.
 * onCreate picks a layout by screen height, wires the views, starts the permission check and
 * fetches the RSA public key. The image captcha is loaded only at the end of the permission flow,
 * so every captcha refresh goes through requestAllPermissions. loginType decides which form the
 * login button submits. Every successful login stores isLogin and LoginToken through PrefsUtil,
 * then finishes back to the caller when the intent carries the WebActivity extra, or else returns
 * to MainActivity.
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
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.gson.Gson;
import common.keyboard.touch.KeyboardTouchListener;
import app.legal.ApiClient;
import app.legal.LegalTexts;
import app.legal.PrefsUtil;
import app.legal.callback.FileCallback;
import app.legal.util.WebPageLauncher;
import app.legal.util.RsaUtils;
import app.legal.util.ToastUtil;
import app.legal.util.FileDownloader;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import com.henley.safekeyboard.SafeKeyboard;
import com.calrorio.cdr.bean.AddTokenBean;
import com.calrorio.cdr.bean.RsaPublicKey;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户登录
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {

    public EditText usernameEdit;
    public EditText passwordEdit;
    public Button loginButton;
    /**
     * Layouts that switchLoginType shows and hides; enterTwoLayout holds the password form and
     * enterThreeLayout the phone form.
     */
    public LinearLayout enterTwoLayout, enterThreeLayout, bottomLayout;
    public Button switchLoginButton;
    public TextView wechatLoginView;

    public EditText telEdit, imgCodeEdit, msgCodeEdit;
    public ImageView captchaImage;
    public TextView getCodeView;

    /**
     * Created in onCreate, started only after the server accepts an SMS request, and cancelled in
     * onDestroy.
     */
    public SmsCountDownTimer codeTimer;
    public IWXAPI wxApi;
    /**
     * 1 means the username/password form and 2 the phone/SMS form; only switchLoginType changes
     * it, and onClick reads it to pick the login call.
     */
    public int loginType = 1;
    /**
     * Static, so it is shared by every instance of this activity; getPublicKey writes it and
     * loginByPassword reads it.
     */
    public static String publicKey = "";

    /**
     * Rebuilt from scratch on each check, so it only ever holds the permissions still missing from
     * the current request.
     */
    public List<String> mPermissionList = new ArrayList<>();
    public int permissionRequestCode = 1;// 权限请求码

    /**
     * Collects the permissions not yet granted. If any are missing, it shows an explanation dialog
     * whose three outcomes all end in loadCaptcha. Allow triggers the system request and then
     * onRequestPermissionsResult. Deny calls cancel, which fires the OnCancelListener, and
     * dismissing the dialog does the same. When nothing is missing, it loads at once.
     */
    public final void checkAndRequestPermissions(String[] permissions, int requestCode) {
        mPermissionList.clear();
        for (int i = 0; i < permissions.length; i++) {
        	Log.d("initPermission>>>>>>>", permissions[i]);
            if (ContextCompat.checkSelfPermission(this, permissions[i]) != PackageManager.PERMISSION_GRANTED) {
                mPermissionList.add(permissions[i]);
            }
        }

        if (mPermissionList.size() > 0) {
            Log.d("有权限没有通过，需要申请>>>>", mPermissionList.toString());
            new AlertDialog.Builder(this)
                    .setTitle("权限申请")
                    .setMessage("为了正常使用应用的功能，您需要授予以下权限：\n\n1. 读写存储权限：用于保存和读取您的图片、视频、文档等文件。\n2. 读取电话状态权限：用于获取设备的状态信息，如IMEI号等，以保证应用的正常运行。\n3. 录音权限：用于上传投诉举报材料录制视频声音。\n4. 拨打电话权限：用于直接从应用内拨打电话功能。\n5. 拍照权限：用于上传拍照投诉举报材料。")
                    .setPositiveButton("允许", (dialog, which) -> ActivityCompat.requestPermissions(LoginActivity.this, permissions, requestCode))
                    .setNegativeButton("拒绝", (dialog, which) -> dialog.cancel())
                    .setOnCancelListener(dialog -> loadCaptcha())// 图片验证码不需要这些权限，拒绝也加载
                    .show();
        } else if (requestCode == permissionRequestCode) {// 所有权限均已授予
            // Reached only when every permission is already granted and the code matches
            // permissionRequestCode; any other request code loads nothing here.
            onPermissionsGranted();
        }
    }

    public final void requestAllPermissions() {
        // Always uses permissionRequestCode, so the grant path and the result callback both end in
        // a captcha load.
        checkAndRequestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO, Manifest.permission.CALL_PHONE, Manifest.permission.CAMERA}, permissionRequestCode);
    }

    /**
     * Flips between the two forms. The bottom layout becomes INVISIBLE rather than GONE, so it
     * keeps its space in the phone form. Any loginType other than 1 or 2 would leave the screen
     * unchanged.
     */
    public final void switchLoginType() {
        if (loginType == 1) {
            loginType = 2;
            switchLoginButton.setText(R.string.login_type_userno);
            enterTwoLayout.setVisibility(View.GONE);
            enterThreeLayout.setVisibility(View.VISIBLE);
            bottomLayout.setVisibility(View.INVISIBLE);
        } else if (loginType == 2) {
            loginType = 1;
            switchLoginButton.setText(R.string.login_type_tel);
            enterTwoLayout.setVisibility(View.VISIBLE);
            enterThreeLayout.setVisibility(View.GONE);
            bottomLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Loads the captcha only; nothing here checks which permissions were actually granted.
     */
    public final void onPermissionsGranted() {
        loadCaptcha();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Loads the captcha whatever grantResults contains, because the image captcha does not
        // need these permissions.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == permissionRequestCode) {// 图片验证码不需要这些权限，申请有结果即加载
            onPermissionsGranted();
        }
    }

    /**
     * Needs both the phone number and the image code. On success the timer locks the get-code
     * view. On any rejection or failure the captcha is disabled and refreshed through the
     * permission flow, since an image code is treated as used once it has been sent.
     */
    public final void sendSmsCode() {
        String tel = telEdit.getText().toString().trim();
        String imgCode = imgCodeEdit.getText().toString().trim();

        if (TextUtils.isEmpty(tel)) {
            ToastUtil.show(context, "请输入手机号");
        } else if (TextUtils.isEmpty(imgCode)) {
            ToastUtil.show(context, "请输入图片验证码");
        } else {
            HashMap<String, Object> map = new HashMap<>();
            map.put("mobile", tel);
            map.put("validcode", imgCode);
            ApiClient.request(context, ApiClient.SEND_SMS_CODE, map, new ApiClient.ResponseCallback() {
                @Override
                public void onSuccess(String responseInfo, Gson jp) {
                    Bean info = jp.fromJson(responseInfo, Bean.class);
                    if ("1".equals(info.getCode())) {
                        codeTimer.start();
                    } else {
                        // Disabling blocks repeat taps until loadCaptcha's callback enables the
                        // image again.
                        captchaImage.setEnabled(false);
                        requestAllPermissions();

                        ToastUtil.show(context, info.getMsg());
                    }
                }

                @Override
                public void onFailure(String msg) {
                    captchaImage.setEnabled(false);
                    requestAllPermissions();
                }
            });
        }
    }

    /**
     * Asks the server for the RSA public key with no parameters and stores it in the static
     * publicKey. On rejection or failure it only shows a toast, and publicKey keeps its previous
     * value.
     */
    public final void getPublicKey(){
        ApiClient.request(context, ApiClient.GET_PUBLIC_KEY, null, new ApiClient.ResponseCallback() {
            @Override
            public void onSuccess(String responseInfo, Gson jp) {
                Log.d("codeBackJson", "" + responseInfo.toString());
                RsaPublicKey info = jp.fromJson(responseInfo, RsaPublicKey.class);
                // Here the code is compared as an int, while the other responses compare the
                // string "1".
                if (info.getCode() == 1) {
                    publicKey = info.getData().getPublicKey();
                    Log.d("codeBackJson", "" + publicKey);
                } else {
                    ToastUtil.show(context, info.getMsg());
                }
            }

            @Override
            public void onFailure(String msg) {
                ToastUtil.show(context, msg);
            }
        });
    }

    /**
     * Must run after setContentView, because every lookup below resolves against the layout chosen
     * in onCreate. It also makes this activity the click handler for the buttons that onClick
     * dispatches.
     */
    public final void initViews() {
        usernameEdit = findViewById(R.id.edt_name);
        passwordEdit = findViewById(R.id.edt_pas);

        loginButton = findViewById(R.id.btn_login);
        loginButton.setOnClickListener(this);

        enterTwoLayout = findViewById(R.id.enter_two);
        enterThreeLayout = findViewById(R.id.enter_three);
        bottomLayout = findViewById(R.id.bottom_linear);
        switchLoginButton = findViewById(R.id.btn_other);
        switchLoginButton.setOnClickListener(this);
        wechatLoginView = findViewById(R.id.wechat_login);
        wechatLoginView.setOnClickListener(this);

        telEdit = findViewById(R.id.edt_tel);
        imgCodeEdit = findViewById(R.id.edt_img_code);
        msgCodeEdit = findViewById(R.id.edt_msg_code);
        captchaImage = findViewById(R.id.login_user_code_img);
        captchaImage.setOnClickListener(this);
        getCodeView = findViewById(R.id.get_code_tv);
        getCodeView.setOnClickListener(this);

        // A SafeKeyboard is built through its builder from this activity and the layout's
        // KeyboardView, then handed together with the password field's touch events to
        // KeyboardTouchListener.
        KeyboardView keyboardView = findViewById(R.id.keyboardview);
        SafeKeyboard.Builder builder = SafeKeyboard.a(this);
        builder.a(true);
        builder.b(false);
        builder.a(passwordEdit);
        builder.a(keyboardView);
        builder.b(5);
        builder.a(2);
        SafeKeyboard safeKeyboard = builder.a();

        passwordEdit.setOnTouchListener(new KeyboardTouchListener(safeKeyboard, 5));
    }

    /**
     * Downloads the captcha image to a file and shows it. Both callbacks enable the image again,
     * so a tap can retry after either an error or a success.
     */
    public final void loadCaptcha() {
        FileDownloader.download(ApiClient.CAPTCHA_IMAGE, this, new FileCallback<File>() {
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                captchaImage.setEnabled(true);
                ToastUtil.show(context, "图片验证码获取失败");
            }

            @Override
            public void onSuccess(File result) {
                super.onSuccess(result);
                Log.d("aaaaa", "图片验证码获取成功");
                Log.d("aaaaa", result.getPath());
                // Decodes straight from the downloaded file's path rather than keeping the bytes
                // in memory.
                Bitmap bitmap = BitmapFactory.decodeFile(result.getPath());
                captchaImage.setImageBitmap(bitmap);
                captchaImage.setEnabled(true);
            }
        });
    }

    /**
     * Needs a phone number and an SMS code, then sends loginType "2" to match the phone form. On
     * success it saves the session and leaves the screen; on rejection or failure it refreshes the
     * image captcha, which clears the way for requesting a new SMS code.
     */
    public final void loginByPhone() {
        String tel = telEdit.getText().toString().trim();
        String msgCode = msgCodeEdit.getText().toString().trim();

        if (TextUtils.isEmpty(tel)) {
            ToastUtil.show(context, "请输入手机号");
        } else if (TextUtils.isEmpty(msgCode)) {
            ToastUtil.show(context, "请输入短信验证码");
        } else {
            HashMap<String, Object> map = new HashMap<>();
            map.put("type", "app");
            map.put("mobile", tel);
            map.put("code", msgCode);
            map.put("loginType", "2");
            ApiClient.request(context, ApiClient.LOGIN_BY_PHONE, map, new ApiClient.ResponseCallback() {
                @Override
                public void onSuccess(String responseInfo, Gson jp) {
                    AddTokenBean info = jp.fromJson(responseInfo, AddTokenBean.class);
                    if ("1".equals(info.getCode())) {
                        // Clearing name and pass keeps no leftover username or password from an
                        // earlier password login beside this token.
                        PrefsUtil.put(context, "isLogin", true);
                        PrefsUtil.remove(context, "name");// 用户名框与此登录方式无关
                        PrefsUtil.remove(context, "pass");// 登录后无处读取密码，不保存明文
                        PrefsUtil.put(context, "LoginToken",
                                info.getData().getToken());

                        // The WebActivity extra means this screen was opened from a web page, so
                        // finishing returns there; without it the app goes back to MainActivity.
                        if ("WebActivity".equals(getIntent().getStringExtra("WebActivity"))) {
                            finish();
                        } else {
                            Intent intent = new Intent(LoginActivity.this, MainActivity.class);
                            // CLEAR_TOP removes any activities above an existing MainActivity, so
                            // login screens are not left on the back stack.
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                        }
                    } else {
                        // Same recovery path as sendSmsCode: disable the image, then reload it
                        // through the permission flow.
                        captchaImage.setEnabled(false);
                        requestAllPermissions();

                        ToastUtil.show(context, info.getMsg());
                    }
                }

                @Override
                public void onFailure(String msg) {
                    captchaImage.setEnabled(false);
                    requestAllPermissions();
                }
            });
        }
    }

    /**
     * Checks the trimmed username and password, then sends loginType "1" with the password
     * encrypted. Only this path stores the username under name. The password itself is never
     * saved.
     */
    public final void loginByPassword() {
        if (TextUtils.isEmpty(usernameEdit.getText().toString().trim())) {
            ToastUtil.show(context, "请输入用户名");
        } else if (TextUtils.isEmpty(passwordEdit.getText().toString().trim())) {
            ToastUtil.show(context, "请输入密码");
        } else {
            HashMap<String, Object> map = new HashMap<>();
            map.put("type", "app");
            map.put("userCode", usernameEdit.getText().toString().trim());

            // RSA加密密码
            String encodeCode = RsaUtils.encrypt(passwordEdit.getText().toString().trim(), publicKey, 1024);
            // encodeCode comes from RsaUtils.encrypt over the trimmed password, using whatever key
            // getPublicKey last stored and a 1024 key-size argument. Only the ciphertext enters
            // the request map.
            map.put("passwd", encodeCode);
            map.put("loginType", "1");
            Log.d("***pass**","sdfsdf");
            Log.d("codeBackJson", "" + publicKey);

            ApiClient.request(context, ApiClient.LOGIN_BY_PASSWORD, map, new ApiClient.ResponseCallback() {
                @Override
                public void onSuccess(String responseInfo, Gson jp) {
                    AddTokenBean info = jp.fromJson(responseInfo, AddTokenBean.class);
                    if ("1".equals(info.getCode())) {
                        PrefsUtil.put(context, "isLogin", true);
                        // Stores the username, so later screens can read who logged in.
                        PrefsUtil.put(context, "name", usernameEdit.getText().toString().trim());
                        PrefsUtil.remove(context, "pass");// 登录后无处读取密码，不保存明文
                        PrefsUtil.put(context, "LoginToken",
                                info.getData().getToken());
                        if ("WebActivity".equals(getIntent().getStringExtra("WebActivity"))) {
                            finish();
                        } else {
                            Intent intent = new Intent(LoginActivity.this, MainActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                        }
                    } else {
                        ToastUtil.show(context, info.getMsg());
                    }
                }

                @Override
                public void onFailure(String msg) {

                }
            });
        }
    }

    /**
     * Only sends the authorization request; the returned code is picked up later in onResume,
     * under the wechat_back preference.
     */
    public final void loginWechat() {
        if (!wxApi.isWXAppInstalled()) {
            Toast.makeText(this, "您的设备未安装微信客户端", Toast.LENGTH_SHORT).show();
        } else {
            SendAuth.Req req = new SendAuth.Req();
            req.scope = "snsapi_userinfo";
            req.state = "wechat_sdk_demo_test";
            wxApi.sendReq(req);
        }
    }

    @Override
    public void onClick(View v) {
        // Dispatches on view id among the listeners registered in initViews. The login button runs
        // the submit that matches the current loginType.
        switch (v.getId()) {
            case R.id.btn_login:
                if (loginType == 1) {
                    loginByPassword();
                } else if (loginType == 2) {
                    loginByPhone();
                }
                break;
            case R.id.btn_other:
                switchLoginType();
                break;
            case R.id.wechat_login:
                loginWechat();
                break;
            case R.id.login_user_code_img:
                // 重新获取图片验证码
                captchaImage.setEnabled(false);
                // A tap on the captcha image refreshes it through the permission flow, which
                // always ends in loadCaptcha.
                requestAllPermissions();
                break;
            case R.id.get_code_tv:
                sendSmsCode();
                break;
            default:
                break;
        }
    }


    /**
     * Picks the layout by the display's height in dp. For example, 1280 px at density 2.0 gives
     * 640 dp and the normal layout, while 1080 px at density 2.75 gives about 392.7 dp, under 600,
     * and the small-screen layout.
     */
    @SuppressWarnings("deprecation")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DisplayMetrics dm;

        dm = getResources().getDisplayMetrics();
        Display display = getWindowManager().getDefaultDisplay();
        int height = display.getHeight();
        float heightDp = (float) height / dm.density;
        Log.d("metrics", "" + dm.density);
        Log.d("metrics", "" + display.getHeight());
        if (heightDp < 600) {
            setContentView(R.layout.login_small_screen);

        } else {
            setContentView(R.layout.login);
        }
        // Sixty seconds in one-second ticks. It is created before initViews and before any SMS
        // request can start it.
        codeTimer = new SmsCountDownTimer(60000, 1000);
        initViews();

        // Starts the permission check, and with it the first captcha load.
        requestAllPermissions();

        wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true);

        // Opens registration without finishing this screen.
        findViewById(R.id.tv_rgt).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                startActivity(new Intent(LoginActivity.this, RegisterActivity.class));
            }
        });

        // Forgotten password: checks that a username was typed, then asks the server whether it
        // exists before opening the reset screen.
        findViewById(R.id.tv_ps).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(usernameEdit.getText().toString().trim())) {
                    ToastUtil.show(context, "请输入用户名");
                } else {

                    HashMap<String, Object> map = new HashMap<String, Object>();
                    map.put("userCode", usernameEdit.getText().toString().trim());
                    ApiClient.request(context, ApiClient.USER_NAME_CHECK, map, new ApiClient.ResponseCallback() {
                        @Override
                        public void onSuccess(String responseInfo, Gson jp) {
                            // An empty response is taken to mean the username does not exist.
                            // Malformed JSON is only logged.
                            if (TextUtils.isEmpty(responseInfo)) {
                                ToastUtil.show(context, "用户名不存在");
                            } else {
                                JSONObject jb;
                                try {
                                    jb = new JSONObject(responseInfo);
                                    if ("1".equals(jb.getString("code"))) {
                                        // Passes the entire response JSON, not a parsed number,
                                        // under the phone extra.
                                        startActivity(new Intent(LoginActivity.this, FindPassWord2Activity.class)
                                                .putExtra("phone", responseInfo));
                                    } else {
                                        ToastUtil.show(context, jb.getString("msg"));
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }

                        @Override
                        public void onFailure(String msg) {

                        }
                    });
                }
            }
        });

        // Same exit rule as a successful login: finish back to a web caller, otherwise return to
        // MainActivity.
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if ("WebActivity".equals(getIntent().getStringExtra("WebActivity"))) {
                    finish();
                } else {
                    Intent intent = new Intent(LoginActivity.this, MainActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                }
            }
        });


        // Both legal links open built-in texts from LegalTexts, each under a fixed title.
        findViewById(R.id.tv_xieyi).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                WebPageLauncher.open(context, "全国12315平台隐私政策", LegalTexts.privacyPolicy);
            }
        });

        findViewById(R.id.tv_yhxy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                WebPageLauncher.open(context, "全国12315平台用户须知", LegalTexts.userNotice);
            }
        });

        // Runs last, so the key request goes out after the layout, listeners and permission check
        // are set up.
        getPublicKey();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops pending ticks so they do not update views after the activity is destroyed.
        codeTimer.cancel();
    }

    /**
     * Locks the get-code view and counts down on it, then restores it when time runs out. Its
     * callbacks use the outer activity's getCodeView, so it is an inner class.
     */
    public class SmsCountDownTimer extends CountDownTimer {

        public SmsCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            getCodeView.setEnabled(true);
            // Puts back the enabled state, the colour and the label that onTick replaced.
            getCodeView.setTextColor(getResources().getColor(R.color.statusbar_bg));
            getCodeView.setText("获取验证码");
        }

        @Override
        public void onTick(long millisUntilFinished) {
            getCodeView.setEnabled(false);
            getCodeView.setTextColor(Color.parseColor("#999999"));
            // Integer division truncates the seconds. For example, 59999 ms left shows "59s后重新发送",
            // and the last tick can show 0s before onFinish.
            getCodeView.setText(millisUntilFinished / 1000 + "s后重新发送");
        }
    }


    /**
     * Handles only the first press of the back key, since repeats are skipped. It then applies the
     * same exit rule as the back button.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
            if ("WebActivity".equals(getIntent().getStringExtra("WebActivity"))) {
                finish();
            } else {
                Intent intent = new Intent(LoginActivity.this, MainActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        }
        // Returns true for every back key event, repeats included, so the default back handling
        // never runs. All other keys go to the superclass.
        return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
    }

    /**
     * Completes the WeChat login when this screen returns to the front. A non-empty code stored
     * under wechat_back is exchanged for a token. Success follows the same storage and exit rules
     * as the other logins; rejection only shows a toast.
     */
    @Override
    public void onResume() {
        super.onResume();
        String wechatCode = (String) PrefsUtil.get(LoginActivity.this, "wechat_back", "");
        if (!TextUtils.isEmpty(wechatCode)) {
            // The code is cleared before the request, so a later onResume will not send the same
            // code again.
            PrefsUtil.put(LoginActivity.this, "wechat_back", "");
            HashMap<String, Object> map = new HashMap<>();
            map.put("code", wechatCode);

            ApiClient.request(context, ApiClient.WECHAT_LOGIN, map, new ApiClient.ResponseCallback() {
                @Override
                public void onSuccess(String responseInfo, Gson jp) {
                    AddTokenBean info = jp.fromJson(responseInfo, AddTokenBean.class);
                    if ("1".equals(info.getCode())) {
                        PrefsUtil.put(context, "isLogin", true);
                        PrefsUtil.remove(context, "name");// 用户名框与此登录方式无关
                        PrefsUtil.remove(context, "pass");// 登录后无处读取密码，不保存明文
                        PrefsUtil.put(context, "LoginToken",
                                info.getData().getToken());
                        if ("WebActivity".equals(getIntent().getStringExtra("WebActivity"))) {
                            finish();
                        } else {
                            Intent intent = new Intent(LoginActivity.this, MainActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                        }
                    } else {
                        ToastUtil.show(context, info.getMsg());
                    }
                }

                @Override
                public void onFailure(String msg) {

                }
            });
        }
    }
}

/*
 * Final step of a password reset. The previous screen passes a JSON string in the "phone" extra
 * whose "data" array holds the user code and a token. The new password is typed through a
 * SafeKeyboard attached to edt_num and checked by Pass. It is then RSA-encrypted with the public
 * key that requestPublicKey fetches on creation, and sent with the user code and token to the
 * change-password endpoint. Success brings back the login screen, and an eye icon toggles whether
 * the password is visible.
 */
package com.calrorio.cdr;

import android.content.Intent;
import android.inputmethodservice.KeyboardView;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import app.legal.ApiClient;
import app.legal.util.RsaUtils;
import app.legal.util.ToastUtil;

import com.google.gson.Gson;
import common.keyboard.touch.KeyboardTouchListener;

import com.henley.safekeyboard.SafeKeyboard;
import com.calrorio.cdr.bean.RsaPublicKey;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FindPassWord2Activity extends BaseActivity {
    public EditText edt_num;
    public ImageView image_num;
    /**
     * Static, so a key fetched by one instance is seen by all; it is written only in
     * requestPublicKey's success callback.
     */
    public static String publicKey = "";
    public String name;
    public String token;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.findpsd2);
        final String phone = getIntent().getStringExtra("phone");
        try {
            // Expected shape is {"data": [userCode, token]}; if parsing fails, the trace is
            // printed and name and token stay null.
            JSONObject jsonObject = new JSONObject(phone);
            JSONArray jsonArray = jsonObject.getJSONArray("data");
            name = jsonArray.getString(0);
            token = jsonArray.getString(1);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        edt_num = findViewById(R.id.edt_num);
        KeyboardView keyboard = findViewById(R.id.keyboardview);

        SafeKeyboard.Builder builder = SafeKeyboard.a(this);
        builder.a(true);
        builder.b(false);
        builder.a(edt_num);
        builder.a(keyboard);
        builder.b(5);
        builder.a(2);
        final SafeKeyboard safeKeyboard = builder.a();
        // The built SafeKeyboard is wrapped in a KeyboardTouchListener, which becomes edt_num's
        // touch listener.
        KeyboardTouchListener keyboardTouchListener = new KeyboardTouchListener(safeKeyboard, 5);
        edt_num.setOnTouchListener(keyboardTouchListener);

        image_num = findViewById(R.id.image_num);
        findViewById(R.id.btn_register).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The trimmed text is checked in order: an empty entry asks for a new password,
                // and one failing Pass shows the rule of 6 to 16 characters with letters and
                // digits.
                if(TextUtils.isEmpty(edt_num.getText().toString().trim())){
                    ToastUtil.show(context, "请输入新密码");
                }else if(!Pass(edt_num.getText().toString().trim())){
                    ToastUtil.show(context, "密码6-16位，至少包括字母、数字");
                }else{
                    HashMap<String, Object> params = new HashMap<>();
                    params.put("userCode", name);
                    // The trimmed password is sent RSA-encrypted with a 1024-bit key, using the
                    // stored publicKey.
                    params.put("password", RsaUtils.encrypt(edt_num.getText().toString().trim(), publicKey, 1024));
                    params.put("token", token);
                    ApiClient.request(context, ApiClient.CHANGE_PASSWORD, params, new ApiClient.ResponseCallback() {
                        @Override
                        public void onSuccess(String result, Gson jsonParser) {
                            Bean bean = jsonParser.fromJson(result, Bean.class);
                            // A code of "1" means success. If a LoginActivity is already in the
                            // task, FLAG_ACTIVITY_CLEAR_TOP finishes the activities above it, this
                            // one included. Any other code shows the server's message.
                            if("1".equals(bean.getCode())){
                                startActivity(new Intent(context, LoginActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                                ToastUtil.show(context, "密码修改成功");
                            }else{
                                ToastUtil.show(context, bean.getMsg());
                            }
                        }
                        @Override
                        public void onFailure(String result) {

                        }
                    });
                }

            }
        });
        image_num.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the exact hidden-password combination switches to the visible variation
                // with the selected icon; any other input type becomes hidden text with the eye
                // icon.
                if (edt_num.getInputType() == (InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT)) {
                    edt_num.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    image_num.setImageResource(R.drawable.icon_selected);
                } else {
                    edt_num.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
                    image_num.setImageResource(R.drawable.icon_eye);
                }
            }
        });
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               finish();
            }
        });

        // Called after the views are wired; the response arrives asynchronously and fills
        // publicKey.
        requestPublicKey();
    }

    /**
     * 密码
     * 6-16位，至少包括字母、数字
     */
    public static boolean Pass(String pswd) {
        boolean isDigit = false;//定义一个boolean值，用来表示是否包含数字
        boolean isLetter = false;//定义一个boolean值，用来表示是否包含字母
        for (int i = 0; i < pswd.length(); i++) { //循环遍历字符串
            if (Character.isDigit(pswd.charAt(i))) {     //用char包装类中的判断数字的方法判断每一个字符
                isDigit = true;
            }
            if (Character.isLetter(pswd.charAt(i))) {     //用char包装类中的判断字母的方法判断每一个字符
                isLetter = true;
            }
        }
        // Character.isDigit and isLetter accept any Unicode digit or letter, not only ASCII.
        // "abc123" passes, "abcdef" fails for lack of a digit, and "a1" fails on length.
        return isDigit&&isLetter&&pswd.length()>=6&&pswd.length()<=16;
    }


    public final void requestPublicKey() {
        ApiClient.request(context, ApiClient.GET_PUBLIC_KEY, null, new ApiClient.ResponseCallback() {
            @Override
            public void onSuccess(String result, Gson jsonParser) {
                Log.d("codeBackJson", "" + result.toString());
                RsaPublicKey rsaPublicKey = jsonParser.fromJson(result, RsaPublicKey.class);
                // A code of 1 carries the key in data; any other code shows the server's message
                // and leaves publicKey unchanged.
                if (rsaPublicKey.getCode() == 1) {
                    publicKey = rsaPublicKey.getData().getPublicKey();
                    Log.d("codeBackJson", "" + publicKey);
                } else {
                    ToastUtil.show(context, rsaPublicKey.getMsg());
                }
            }

            @Override
            public void onFailure(String result) {
                // A failed request shows its failure text as a toast.
                ToastUtil.show(context, result);
            }
        });
    }

}

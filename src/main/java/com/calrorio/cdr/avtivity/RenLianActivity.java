/*
 * Runs face verification. onCreate wires the label and asks the server for a verification token
 * for the user code stored in preferences. A tap on the label hands that token to RPSDK. The token
 * field is the only state linking the asynchronous reply to the click handler: it stays null until
 * a reply with code "1" arrives. Server and network errors only show up as toasts.
 */
package com.calrorio.cdr.avtivity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import app.legal.ApiClient;
import app.legal.PrefsUtil;
import app.legal.util.ToastUtil;

import com.alibaba.security.rp.RPSDK;
import com.calrorio.cdr.BaseActivity;
import com.calrorio.cdr.Bean;
import com.calrorio.cdr.R;
import com.google.gson.Gson;

import java.util.HashMap;

/**
 * 人脸识别
 */
public class RenLianActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Label that starts the face verification; onClick launches RPSDK with the current token, or
     * asks for the token again while there is none.
     */
    public TextView tv;
    /**
     * Null until requestToken gets a success reply; each later success overwrites it.
     */
    public String token;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_renlian);
        initView();
        // The request is asynchronous, so onCreate returns before token is set and a quick tap can
        // still find it null.
        requestToken();
    }
    //请求人脸验证的token
    public final void requestToken() {
        HashMap<String, Object> map = new HashMap<>();
        // The user code is read from the preference key "name" and falls back to an empty string
        // when nothing is stored.
        map.put("userCode", PrefsUtil.get(context, "name", ""));
        ApiClient.request(context, ApiClient.TOKEN_URL, map, new ApiClient.ResponseCallback() {
            @Override
            public void onSuccess(String response, Gson mGson) {
                Bean bean = mGson.fromJson(response, Bean.class);
                // Only code "1" counts as success. Comparing from the literal side gives false
                // rather than an exception when the code field is missing.
                if ("1".equals(bean.getCode())) {
                    token = bean.getData();
                    ToastUtil.show(context,token);
                } else {
                    ToastUtil.show(context,bean.getMsg());
                }
            }
            @Override
            public void onFailure(String errMsg) {
                ToastUtil.show(context,"获取token失败："+errMsg);
            }
        });
    }
    public final void initView() {
        tv = findViewById(R.id.tv);
        tv.setOnClickListener(this);
    }
    @Override
    public void onClick(View v) {
        // No successful response yet (still on its way or failed): ask again instead of starting
        // without a token.
        if (token == null) {
            requestToken();
            return;
        }
        RPSDK.start(token, this, new RPSDK.AuditCallback() {
            @Override
            public void onAuditResult(RPSDK.AUDIT audit) {
                if (audit == RPSDK.AUDIT.AUDIT_PASS) {//认证通过
                } else if (audit == RPSDK.AUDIT.AUDIT_FAIL) { //认证不通过
                } else if (audit == RPSDK.AUDIT.AUDIT_NOT) { //未认证
                } else if (audit == RPSDK.AUDIT.AUDIT_EXCEPTION) { //认证异常
                }
            }
        });
    }
}

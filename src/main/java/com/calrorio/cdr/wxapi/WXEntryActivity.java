/*
 * Receives WeChat SDK callbacks and always closes afterwards. Requests are ignored, and a
 * successful SendAuth response stores its code in preferences. An intent the SDK cannot handle
 * closes the screen at once.
 */
package com.calrorio.cdr.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import app.legal.PrefsUtil;

/**
 * 微信登录回调：把授权 code 存入 wechat_back，LoginActivity.onResume 用它登录
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    public IWXAPI wxApi;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
        if (!wxApi.handleIntent(getIntent(), this)) {
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent pointing at the newest delivery before the SDK handles it.
        setIntent(intent);
        wxApi.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        // Cancelled or denied logins and other response types store nothing, so wechat_back keeps
        // its previous value.
        if (resp instanceof SendAuth.Resp && resp.errCode == BaseResp.ErrCode.ERR_OK) {
            PrefsUtil.put(this, "wechat_back", ((SendAuth.Resp) resp).code);
        }
        finish();
    }
}

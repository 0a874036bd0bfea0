/*
 * start stores the application context and the callback in static fields, prepares device info,
 * and launches RPH5Activity with a page URL built from ApiClient.SERVER and the token. The static
 * getters later return whatever the last start or setAuditCallback left.
 */
package com.alibaba.security.rp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.alibaba.security.rp.activity.RPH5Activity;

import app.legal.ApiClient;
import app.rp.bridge.DeviceInfo;

/**
 * 实人认证入口：保存应用上下文和审核结果回调，打开认证页面
 */
public class RPSDK {

  public enum AUDIT {
    AUDIT_IN_AUDIT, AUDIT_FAIL, AUDIT_PASS, AUDIT_NOT, AUDIT_EXCEPTION
  }

  public interface AuditCallback {
    void onAuditResult(AUDIT audit);
  }

  private static Context context;
  private static AuditCallback auditCallback;

  /**
   * Opens the verification page for this token; the page's finish action hands the audit result to the callback.
   */
  public static void start(String verifyToken, Context ctx, AuditCallback callback) {
    // The application context is stored instead of ctx, so the static field does not keep a screen
    // alive.
    context = ctx.getApplicationContext();
    auditCallback = callback;
    DeviceInfo.getInstance().initRuntimeInfo();
    Intent intent = new Intent(ctx, RPH5Activity.class);
    // Uri.encode escapes the token so characters such as & or = cannot break the query string.
    intent.putExtra(RPH5Activity.KEY_URL, ApiClient.SERVER + "/gateway/page?token=" + Uri.encode(verifyToken));
    // Starting an activity from a context that is not an Activity requires FLAG_ACTIVITY_NEW_TASK.
    if (!(ctx instanceof Activity)) {
      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }
    ctx.startActivity(intent);
  }

  public static Context getContext() {
    return context;
  }

  public static AuditCallback getAuditCallback() {
    return auditCallback;
  }

  public static void setAuditCallback(AuditCallback callback) {
    auditCallback = callback;
  }
}

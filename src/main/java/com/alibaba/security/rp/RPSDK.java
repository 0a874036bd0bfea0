package com.alibaba.security.rp;

import android.content.Context;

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

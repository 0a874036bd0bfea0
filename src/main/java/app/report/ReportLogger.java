/*
 * Writes tracking events, exceptions and info maps to the Android log under one tag, each labelled
 * with the verify token last set. setVerifyToken must come before any call it should label; until
 * then the initial field value is printed. log is a plain alias of reportException, so both
 * produce the same warning line.
 */
package app.report;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * 认证过程的打点与异常上报，写入日志并带上当前的认证 token
 */
public class ReportLogger {
  private static final String TAG = "RPReport";
  /**
   * Shared by every caller and thread, so the most recent setVerifyToken wins for all later lines.
   */
  private static String verifyToken = "";

  public static void setVerifyToken(String token) {
    verifyToken = token;
  }

  public static void trackEvent(String pageName, String eventId, Map<String, String> params) {
    Log.i(TAG, "track page=" + pageName + " event=" + eventId + " params=" + params + " token=" + verifyToken);
  }

  public static void reportException(String type, String code, String msg, String reason, String detail,
                                     Map<String, String> extra) {
    Log.w(TAG, type + " " + code + ": " + msg + " (" + reason + ", " + detail + ") " + extra + " token=" + verifyToken);
  }

  public static void log(String type, String code, String msg, String reason, String detail,
                         Map<String, String> extra) {
    reportException(type, code, msg, reason, detail, extra);
  }

  public static void reportInfo(HashMap<String, Object> info) {
    Log.i(TAG, "info " + info + " token=" + verifyToken);
  }
}

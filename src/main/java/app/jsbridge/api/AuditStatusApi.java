/*
 * Takes the audit status string sent by the page, maps it onto RPSDK.AUDIT and hands it once to
 * the registered audit callback. It then finishes the hosting Activity, deletes the image cache
 * and reports success to the page.
 */
package app.jsbridge.api;

import android.app.Activity;

import com.alibaba.security.rp.RPSDK;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

import app.rp.bridge.ImageBytesDecoder;

/**
 * 通知客户端 H5 认证审核的状态
 */
public class AuditStatusApi extends BridgeApi {

    @Override
    public boolean handle(String params) {
        // This default stays when params fail to parse, lack "auditStatus" or hold a value not
        // matched below. For example, "PASS" still yields AUDIT_IN_AUDIT.
        RPSDK.AUDIT audit = RPSDK.AUDIT.AUDIT_IN_AUDIT;

        String auditStatus = null;
        try {
            JSONObject jsonObject = new JSONObject(params);
            auditStatus = jsonObject.getString("auditStatus");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if ("AUDIT_IN_AUDIT".equals(auditStatus)) {
            audit = RPSDK.AUDIT.AUDIT_IN_AUDIT;
        } else if ("AUDIT_FAIL".equals(auditStatus)) {
            audit = RPSDK.AUDIT.AUDIT_FAIL;
        } else if ("AUDIT_PASS".equals(auditStatus)) {
            audit = RPSDK.AUDIT.AUDIT_PASS;
        } else if ("AUDIT_NOT".equals(auditStatus)) {
            audit = RPSDK.AUDIT.AUDIT_NOT;
        } else if ("AUDIT_EXCEPTION".equals(auditStatus)) {
            audit = RPSDK.AUDIT.AUDIT_EXCEPTION;
        }
        RPSDK.AuditCallback rpCallback = RPSDK.getAuditCallback();
        if (rpCallback != null) {
            rpCallback.onAuditResult(audit);
            // The callback is cleared after one delivery, so a later status call reaches no
            // callback.
            RPSDK.setAuditCallback(null);
        }
        // Only an Activity context can be finished. Any other context is left as it is.
        if (context != null && context instanceof Activity) {
            Activity activity = ((Activity) context);
            activity.finish();
        }
        clearCache();
        // Success is reported even when the params failed to parse and the default status was
        // sent.
        resultCallback.success();
        return true;
    }

    /**
     * Deletes whatever ImageBytesDecoder.getCachePath names, and does nothing when that path is
     * null.
     */
    private void clearCache() {
        if (ImageBytesDecoder.getCachePath() != null) {
            File file = new File(ImageBytesDecoder.getCachePath());
            ImageBytesDecoder.deleteFile(file);
        }
    }
}

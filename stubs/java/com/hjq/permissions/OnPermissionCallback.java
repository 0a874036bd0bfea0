// Replacement for the permission library's callback (the library is not served on Maven Central).
package com.hjq.permissions;

import java.util.List;

public interface OnPermissionCallback {
    /** The permissions granted; isAll when every requested one was. */
    void onGranted(List<String> granted, boolean isAll);

    /** The permissions denied; quick when one of them was denied for good (no rationale to show any more). */
    void onDenied(List<String> denied, boolean quick);
}

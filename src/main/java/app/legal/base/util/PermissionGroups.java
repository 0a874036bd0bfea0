package app.legal.base.util;

import android.Manifest;

/**
 * Permission sets requested together.
 */
public class PermissionGroups {
    /** What LoginActivity asks for: storage, phone state, microphone, calls and camera. */
    public static final String[] DEFAULT_GROUP = {Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.RECORD_AUDIO, Manifest.permission.CALL_PHONE, Manifest.permission.CAMERA};
}

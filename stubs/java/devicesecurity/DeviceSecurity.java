/*
 * Plain stand-in for the device-security SDK (not served): the device risk token, a random id made once per install
 * and kept in the app's preferences.
 */
package devicesecurity;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class DeviceSecurity {
    public static synchronized String getDeviceToken(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("device_security", Context.MODE_PRIVATE);
        String token = prefs.getString("token", null);
        if (token == null) {
            token = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString("token", token).apply();
        }
        return token;
    }
}

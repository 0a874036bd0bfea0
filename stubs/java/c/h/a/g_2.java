// Stand-in for the speech SDK's utility (a cloud service, not served): keeps the init params ("appid=...").
package c.h.a;

import android.content.Context;

public class g_2 {
    public final String params;

    private g_2(String params) {
        this.params = params;
    }

    public static g_2 a(Context context, String params) {
        return new g_2(params);
    }
}

/*
 * Exercises the security guard with demo inputs and prints each result: first the static
 * environment check, then each of the five plugins of the manager built for the app context. The
 * imported SecurityManager is the project's security.core class, not java.lang.SecurityManager.
 */
package examples;

import android.content.Context;
import java.util.HashMap;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import security.api.SafeEntry;
import security.core.ConfigCache;
import security.core.SecurityManager;

/** The security guard: its five plugins, loaded from the plugin packages: mvn -B test -Dtest=SecurityExample */
@RunWith(RobolectricTestRunner.class)
public class SecurityExample {

    @Test
    public void run() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        System.out.println("checkEnvironment: " + SafeEntry.checkEnvironment(context));
        // Every plugin below is fetched from this one manager instance, obtained with the
        // application context.
        SecurityManager manager = SecurityManager.getInstance(context);
        HashMap<String, String> fields = new HashMap<>();
        fields.put("phone", "13800000000");
        System.out.println("sign: " + manager.getSignPlugin().signRequest(new ConfigCache(), "userCode=demo&t=1"));
        System.out.println("risk: " + manager.getRiskPlugin().fetchValue(1, "demo"));
        System.out.println("device status: " + manager.getDevicePlugin().queryStatus(0));
        System.out.println("captcha token: " + manager.getCaptchaPlugin().generateToken("login", fields, "demo", 0));
        System.out.println("security body: "
                + manager.getSecurityBodyPlugin().buildSignature(null, "demo", "", fields, 0, 0));
    }
}

/*
 * Robolectric tests of the security manager's start-up and plugin lookup, each starting from a
 * cleared singleton. A context passes the environment check with 0 and loads the plugins. A null
 * context fails with 101 without leaving broken state. Unknown plugins give null when looked up by
 * id, or a loader error code when looked up by type.
 */
package security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import android.content.Context;
import app.security.plugin.PluginLoader;
import com.alibaba.wireless.security.jaq.JAQException;
import com.alibaba.wireless.security.open.SecException;
import java.util.HashMap;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import security.api.SafeEntry;
import security.core.ConfigCache;
import security.core.SecurityManager;
import security.plugin.main.MainPluginD;
import security.plugin.misc.MiscPlugin;

@RunWith(RobolectricTestRunner.class)
public class SecurityGuardTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * The instance and bridge are static and outlive a test, so without clearing them a test would
     * reuse the manager an earlier test built.
     */
    @Before
    public void reset() {
        SecurityManager.instance = null;
        SecurityManager.bridge = null;
    }

    @Test
    public void fivePluginsLoadFromTheirPackages() throws Exception {
        assertEquals(0, SafeEntry.checkEnvironment(context));
        SecurityManager manager = SecurityManager.getInstance(context);
        assertEquals("5.4.38", ((PluginLoader) manager.core).loadPlugin("main").getVersion());

        // Each call gets a fresh ConfigCache; the same input must sign the same, and a changed
        // input must sign differently.
        String sign = manager.getSignPlugin().signRequest(new ConfigCache(), "a=1");
        assertEquals(sign, manager.getSignPlugin().signRequest(new ConfigCache(), "a=1"));
        assertNotEquals(sign, manager.getSignPlugin().signRequest(new ConfigCache(), "a=2"));
        // Differing arguments must give differing values, which shows each plugin uses its input.
        assertNotEquals(manager.getRiskPlugin().fetchValue(1, "d"), manager.getRiskPlugin().fetchValue(2, "d"));
        assertNotEquals(manager.getDevicePlugin().queryStatus(1), manager.getDevicePlugin().queryStatus(2));
        HashMap<String, String> fields = new HashMap<>();
        fields.put("k", "v");
        assertNotEquals(manager.getCaptchaPlugin().generateToken("login", fields, "u1", 0),
                manager.getCaptchaPlugin().generateToken("login", fields, "u2", 0));
        // Only the fifth argument differs, 0 against 1.
        assertNotEquals(manager.getSecurityBodyPlugin().buildSignature(null, "in", "e", fields, 0, 0),
                manager.getSecurityBodyPlugin().buildSignature(null, "in", "e", fields, 1, 0));
    }

    @Test
    public void nullContextFailsWith101UntilAContextComes() throws Exception {
        try {
            SafeEntry.checkEnvironment(null);
            // fail throws AssertionError, which the catch below does not take, so a call that
            // returns counts as a failure.
            fail();
        } catch (JAQException e) {
            assertEquals(101, e.getErrorCode());
        }
        assertNull(SecurityManager.getInstance(null));
        // After the null call has failed, a real context still succeeds, so the failure is not
        // kept.
        assertEquals(0, SafeEntry.checkEnvironment(context));
    }

    @Test
    public void unknownPluginsGiveNullOrTheirError() throws Exception {
        SecurityManager manager = SecurityManager.getInstance(context);
        assertNull(manager.getPlugin(99));
        assertLookupFails(manager, MiscPlugin.class, PluginLoader.ERROR_NO_PLUGIN);
        assertLookupFails(manager, MainPluginD.class, PluginLoader.ERROR_NO_COMPONENT);
    }

    private static void assertLookupFails(SecurityManager manager, Class<?> type, int code) {
        try {
            manager.resolvePlugin(type);
            fail(type.getName());
        } catch (SecException e) {
            assertEquals(code, e.getErrorCode());
        }
    }
}

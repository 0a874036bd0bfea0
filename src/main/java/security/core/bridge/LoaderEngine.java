package security.core.bridge;

import android.content.Context;

import app.security.plugin.PluginLoader;
import app.security.plugin.ComponentProvider;

import com.alibaba.wireless.security.open.SecException;

import java.util.HashSet;
import java.util.Set;

/**
 * Initializes the plugin loader once.
 */

public class LoaderEngine {

    private Set<String> libPath = new HashSet<String>();
    /**
     * Null when built without a key; passed as-is to the loader.
     */
    public String appKey = null;
    public ComponentProvider loader = null;
    public boolean initialized = false;

    public LoaderEngine() {

    }

    public LoaderEngine(String appKey) {
        this.appKey = appKey;
    }

    /**
     * Initialize the plugins use {@link PluginLoader}
     *
     * @param context
     *         Context of the APP, must not be null.
     * @param matchedPluginFile
     *         Passed on to {@link PluginLoader} during initialization.
     *
     * @return 0 when the loader is initialized, 1 otherwise
     */
    synchronized public
    int initialize(Context context, String matchedPluginFile, boolean foreground, boolean virtualAPK) throws SecException {
        // Synchronized, so loading runs once even with concurrent callers; after that, context is
        // not checked.
        if (!initialized) {
            if (context == null) {
                throw new SecException(101);
            }

            PluginLoader tmpLoader = new PluginLoader();

            tmpLoader.init(context, appKey, matchedPluginFile, foreground);

            tmpLoader.prepare(tmpLoader.prepare());

            // Published only after init and prepare succeed; if either throws, initialized stays
            // false and the next call retries.
            loader = tmpLoader;
            initialized = true;
        }
        int ret = 0;

        if (!initialized) {
            ret = 1;
        }
        return ret;
    }
    
    public ComponentProvider getLoader() {
        return this.loader;
    }

}

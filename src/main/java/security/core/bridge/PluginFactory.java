package security.core.bridge;

import android.content.Context;

import app.security.plugin.CommandInvoker;
import app.security.plugin.PluginInfo;

/**
 * Creates plugins and resolves components from the loader.
 */
public interface PluginFactory {

    /**
     * Varargs params: calling with none passes an empty array, never null.
     */
    CommandInvoker createPlugin(Context context, CommandInvoker invoker, PluginInfo pluginInfo, String appKey, Object... params);

    <T> T resolve(Class<T> componentType);
}

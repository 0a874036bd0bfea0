/*
 * Plugin tagged main that signs an input string using a ConfigCache; SecurityManager.getSignPlugin
 * fetches it with id 1.
 */
package security.plugin.sign;

import security.core.ConfigCache;
import security.core.Plugin;

import com.alibaba.wireless.security.framework.InterfacePluginInfo;

@InterfacePluginInfo(pluginName = "main")
public interface SignPlugin extends Plugin {
	String signRequest(ConfigCache configCache, String input);
}

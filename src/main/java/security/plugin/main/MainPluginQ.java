/*
 * Marker plugin interface declaring no methods, tagged with plugin name main.
 */
package security.plugin.main;

import security.core.Plugin;

import com.alibaba.wireless.security.framework.InterfacePluginInfo;

@InterfacePluginInfo(pluginName = "main")
public interface MainPluginQ extends Plugin {
}

/*
 * Marker plugin interface declaring nothing, annotated with plugin name main.
 */
package security.plugin.main;

import security.core.Plugin;

import com.alibaba.wireless.security.framework.InterfacePluginInfo;

@InterfacePluginInfo(pluginName = "main")
public interface MainPluginG extends Plugin {
}

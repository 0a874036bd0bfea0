package security.plugin.main1;

import security.core.Plugin;

import com.alibaba.wireless.security.framework.InterfacePluginInfo;

/**
 * Marker interface with no methods, annotated with plugin name main.
 */
@InterfacePluginInfo(pluginName = "main")
public interface MainPluginD extends Plugin {
}

/*
 * Marker plugin interface without methods; its annotation names plugin main, like the sign
 * interface.
 */
package security.plugin.main;

import security.core.Plugin;

import com.alibaba.wireless.security.framework.InterfacePluginInfo;

@InterfacePluginInfo(pluginName = "main")
public interface MainPluginE extends Plugin {
}

/*
 * Marker plugin interface with no methods, tagged with plugin name securitybody.
 */
package security.plugin.body;

import security.core.Plugin;

import com.alibaba.wireless.security.framework.InterfacePluginInfo;

@InterfacePluginInfo(pluginName = "securitybody")
public interface BodyPluginI extends Plugin {
}

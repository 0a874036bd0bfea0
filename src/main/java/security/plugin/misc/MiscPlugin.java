/*
 * Marker plugin interface with no methods, tagged with plugin name misc.
 */
package security.plugin.misc;

import security.core.Plugin;

import com.alibaba.wireless.security.framework.InterfacePluginInfo;

@InterfacePluginInfo(pluginName = "misc")
public interface MiscPlugin extends Plugin {
}

package security.plugin.body;

import security.core.Plugin;

import com.alibaba.wireless.security.framework.InterfacePluginInfo;

/**
 * Marker interface sharing plugin name securitybody with SecurityBodyPlugin and BodyPluginI.
 */
@InterfacePluginInfo(pluginName = "securitybody")
public interface BodyPluginP extends Plugin {

}

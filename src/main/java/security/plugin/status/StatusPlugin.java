/*
 * Plugin tagged main returning an integer status for an equipment type; it is fetched with id 11.
 */
package security.plugin.status;

import security.core.Plugin;

import com.alibaba.wireless.security.framework.InterfacePluginInfo;

@InterfacePluginInfo(pluginName = "main")
public interface StatusPlugin extends Plugin {


    public int queryStatus(int equipmentType);
}

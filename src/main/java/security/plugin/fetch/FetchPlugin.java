/*
 * Plugin tagged main that maps an integer key and data to a string; it is fetched as id 3.
 */
package security.plugin.fetch;

import security.core.Plugin;

import com.alibaba.wireless.security.framework.InterfacePluginInfo;

@InterfacePluginInfo(pluginName = "main")
public interface FetchPlugin extends Plugin {

    String fetchValue(int key, String data);


}

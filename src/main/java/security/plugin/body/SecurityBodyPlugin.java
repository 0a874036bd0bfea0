/*
 * Declares the plugin interface registered as securitybody. Its one method builds a signature
 * string from an app key, input, encrypted data, a string map and two ints.
 */
package security.plugin.body;

import security.core.Plugin;

import com.alibaba.wireless.security.framework.InterfacePluginInfo;

import java.util.HashMap;

@InterfacePluginInfo(pluginName = "securitybody")
public interface SecurityBodyPlugin extends Plugin {
	/**
	 * Reached via getPlugin(17); a null result only prints error code 1498.
	 */
	String buildSignature(String appKey, String input, String encryptedData, HashMap<String, String> map, int id, int flag);
}

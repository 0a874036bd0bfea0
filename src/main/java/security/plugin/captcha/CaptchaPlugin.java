/*
 * Plugin interface tagged nocaptcha that builds a token string; SecurityManager.getCaptchaPlugin
 * fetches it with id 15.
 */
package security.plugin.captcha;

import security.core.Plugin;

import com.alibaba.wireless.security.framework.InterfacePluginInfo;

import java.util.HashMap;

@InterfacePluginInfo(pluginName = "nocaptcha")
public interface CaptchaPlugin extends Plugin {

    String generateToken(String scene, HashMap<String, String> map, String userId, int key);
}

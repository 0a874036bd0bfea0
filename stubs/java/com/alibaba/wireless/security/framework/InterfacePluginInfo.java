// Stand-in for the security-guard SDK's InterfacePluginInfo (the SDK is not served): names the plugin package
// that supplies a plugin interface; kept at run time so the plugin loader can read it.
package com.alibaba.wireless.security.framework;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface InterfacePluginInfo {

    String pluginName();
}

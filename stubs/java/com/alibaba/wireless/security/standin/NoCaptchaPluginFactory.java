// Stand-in for the security-guard SDK's "nocaptcha" plugin (a native engine that can't be had): the factory class
// that the "nocaptcha" plugin package (stubs/plugins/nocaptcha) names in its meta-data. Its token is the main
// plugin's signature (command 1) over the scene, the fields, the user and the key.
package com.alibaba.wireless.security.standin;

import android.content.Context;

import app.security.plugin.CommandInvoker;
import app.security.plugin.PluginInfo;

import security.core.bridge.PluginFactory;
import security.plugin.captcha.CaptchaPlugin;

import java.util.HashMap;
import java.util.TreeMap;

public class NoCaptchaPluginFactory implements PluginFactory, CaptchaPlugin {

    private CommandInvoker main;

    @Override
    public CommandInvoker createPlugin(Context context, CommandInvoker invoker, PluginInfo pluginInfo, String appKey, Object... params) {
        main = invoker;
        return null;
    }

    @Override
    public <T> T resolve(Class<T> componentType) {
        return componentType.isInstance(this) ? componentType.cast(this) : null;
    }

    @Override
    public String generateToken(String scene, HashMap<String, String> map, String userId, int key) {
        String fields = map == null ? "" : new TreeMap<>(map).toString();
        return (String) main.invoke(MainPluginFactory.COMMAND_SIGN, scene + "&" + fields + "&" + userId + "&" + key);
    }
}

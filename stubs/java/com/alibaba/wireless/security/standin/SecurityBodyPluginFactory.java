// Stand-in for the security-guard SDK's "securitybody" plugin (a native engine that can't be had): the factory class
// that the "securitybody" plugin package (stubs/plugins/securitybody) names in its meta-data. Its signature is the
// main plugin's signature (command 1) over all of its input.
package com.alibaba.wireless.security.standin;

import android.content.Context;

import app.security.plugin.CommandInvoker;
import app.security.plugin.PluginInfo;

import security.core.bridge.PluginFactory;
import security.plugin.body.SecurityBodyPlugin;

import java.util.HashMap;
import java.util.TreeMap;

public class SecurityBodyPluginFactory implements PluginFactory, SecurityBodyPlugin {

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
    public String buildSignature(String appKey, String input, String encryptedData, HashMap<String, String> map, int id, int flag) {
        String fields = map == null ? "" : new TreeMap<>(map).toString();
        return (String) main.invoke(MainPluginFactory.COMMAND_SIGN,
                appKey + "&" + input + "&" + encryptedData + "&" + fields + "&" + id + "&" + flag);
    }
}

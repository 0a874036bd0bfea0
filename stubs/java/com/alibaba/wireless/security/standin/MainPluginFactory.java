// Stand-in for the security-guard SDK's "main" plugin (a native engine that can't be had): the factory class that
// the "main" plugin package (stubs/plugins/main) names in its meta-data. It signs with HMAC-SHA256 over the input,
// keyed by the app key (the package name when none is given), serves the sign, risk and device-status plugins,
// and offers the signing to the other plugins as command 1.
package com.alibaba.wireless.security.standin;

import android.content.Context;
import android.os.Build;

import app.security.plugin.CommandInvoker;
import app.security.plugin.PluginInfo;

import security.core.ConfigCache;
import security.core.bridge.PluginFactory;
import security.plugin.fetch.FetchPlugin;
import security.plugin.sign.SignPlugin;
import security.plugin.status.StatusPlugin;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class MainPluginFactory implements PluginFactory, CommandInvoker, SignPlugin, FetchPlugin, StatusPlugin {

    public static final int COMMAND_SIGN = 1;

    private String key;

    @Override
    public CommandInvoker createPlugin(Context context, CommandInvoker invoker, PluginInfo pluginInfo, String appKey, Object... params) {
        key = appKey != null ? appKey : context.getPackageName();
        return this;
    }

    @Override
    public <T> T resolve(Class<T> componentType) {
        return componentType.isInstance(this) ? componentType.cast(this) : null;
    }

    @Override
    public Object invoke(int commandCode, Object... args) {
        return commandCode == COMMAND_SIGN ? sign(String.valueOf(args[0])) : null;
    }

    @Override
    public String signRequest(ConfigCache configCache, String input) {
        return sign(input);
    }

    @Override
    public String fetchValue(int key, String data) {
        return sign(key + "&" + data);
    }

    @Override
    public int queryStatus(int equipmentType) {
        // a status word drawn from the signature of the asked type and the device's build
        return Integer.parseInt(sign(equipmentType + "&" + Build.FINGERPRINT).substring(0, 6), 16);
    }

    private String sign(String input) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            StringBuilder hex = new StringBuilder();
            for (byte b : mac.doFinal(input.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }
}

/*
 * Maps fixed numeric ids to plugin interface classes, filled once in the constructor. Looking up
 * an id that is not listed returns null, as with any HashMap.
 */
package com.alibaba.wireless.security.open;

import security.core.SecurityManager;
import security.plugin.body.SecurityBodyPlugin;
import security.plugin.captcha.CaptchaPlugin;
import security.plugin.fetch.FetchPlugin;
import security.plugin.sign.SignPlugin;
import security.plugin.status.StatusPlugin;

import java.util.HashMap;

/**
 * SecurityManager's plugin id to plugin interface map.
 */
public class PluginIdMap extends HashMap<Integer, Class> {

    public PluginIdMap(SecurityManager manager) {
        put(1, SignPlugin.class);
        put(3, FetchPlugin.class);
        put(11, StatusPlugin.class);
        put(15, CaptchaPlugin.class);
        put(17, SecurityBodyPlugin.class);
    }
}

/*
 * A read-only description of a plugin: its name, factory object and version string.
 */
package app.security.plugin;

import security.core.bridge.PluginFactory;

public interface PluginInfo {

    String getName();

    PluginFactory getConfig();

    String getVersion();
}

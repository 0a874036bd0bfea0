/*
 * A Runnable that loads one named dependency for one plugin through the static PluginLoader.load,
 * suitable for running on another thread.
 */
package app.security.plugin;

import app.security.plugin.log.Logger;

import com.alibaba.wireless.security.open.SecException;

public class WeakDependencyLoader implements Runnable {

    public final PluginLoader loader;

    public final String pluginName;

    public final String dependencyName;

    public WeakDependencyLoader(
            final PluginLoader loader,
            final String pluginName,
            final String dependencyName) {

        this.loader = loader;
        this.pluginName = pluginName;
        this.dependencyName = dependencyName;
    }


    @Override
    public void run() {

        // A SecException is logged and swallowed, so run always ends normally for that failure.
        // The final true argument is the same for every task of this class.
        try {

            PluginLoader.load(this.loader, this.pluginName, this.dependencyName, true);

        } catch (SecException e) {

            Logger.log("load weak dependency", e);
        }
    }
}

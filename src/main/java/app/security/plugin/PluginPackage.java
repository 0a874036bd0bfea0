/*
 * Implements PluginInfo on top of an Android PackageInfo. The constructor stores the name,
 * packageInfo and config. getVersion and getMetaData read packageInfo on every call, so they
 * always show its current state.
 */
package app.security.plugin;

import android.content.pm.PackageInfo;
import android.os.Bundle;

import dalvik.system.DexClassLoader;

import security.core.bridge.PluginFactory;

public class PluginPackage implements PluginInfo {

    public String name;

    public PackageInfo packageInfo;

    public PluginFactory config;

    public PluginPackage(
            final String name,
            final ComponentProvider componentProvider,
            final String apkPath,
            final DexClassLoader classLoader,
            final PackageInfo packageInfo,
            final PluginFactory config) {

        this.name = name;
        this.packageInfo = packageInfo;
        this.config = config;
    }

    @Override
    public String getName() {
        return this.name;
    }


    /**
     * Reads one key from the package's application meta-data. Bundle.getString gives null for a
     * missing key, and a package without meta-data gives null too.
     */
    public String getMetaData(final String key) {
        Bundle metaData = this.packageInfo.applicationInfo.metaData;
        return metaData == null ? null : metaData.getString(key);
    }

    @Override
    public PluginFactory getConfig() {
        return this.config;
    }

    /**
     * Dereferences packageInfo, so it must not be null here. versionName is whatever the package
     * declares.
     */
    @Override
    public String getVersion() {
        return packageInfo.versionName;
    }

}

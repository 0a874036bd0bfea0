/*
 * loadPlugin is the single synchronized path: it returns a cached PluginPackage, or it loads main
 * first, finds the file with locate, reads the meta-data, builds a DexClassLoader and instantiates
 * the factory, whose createPlugin receives mainInvoker. init must run first, because context is
 * null until then. prepare() loads main, and prepare(main) then starts WeakDependencyLoader
 * threads that come back through load. getComponent maps an annotated interface to its plugin and
 * resolves the component from that plugin's config.
 */
package app.security.plugin;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import dalvik.system.DexClassLoader;

import security.core.bridge.PluginFactory;

import com.alibaba.wireless.security.framework.InterfacePluginInfo;
import com.alibaba.wireless.security.open.SecException;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * Loads the security plugins. A plugin is a plugin package (an APK) shipped as assets/secplugins/&lt;name&gt;.apk and
 * copied to the app's private folder on first use; its meta-data names its {@link PluginFactory} class and, for
 * "main", the plugins to load in the background. A component is found through the pluginName of its interface's
 * {@link InterfacePluginInfo}.
 */
public class PluginLoader implements ComponentProvider {

    public static final String MAIN = "main";
    public static final String PLUGIN_DIR = "secplugins";
    public static final String META_FACTORY = "plugin.factory";
    public static final String META_WEAK_DEPENDENCIES = "plugin.weakDependencies";

    public static final int ERROR_NO_PLUGIN = 102;
    public static final int ERROR_LOAD = 103;
    public static final int ERROR_NO_COMPONENT = 104;

    public Context context;
    public String appKey;
    /**
     * When set, this file is used for main in place of the copied asset.
     */
    public String matchedPluginFile;
    /**
     * The invoker main's factory returned; handed to every other plugin.
     */
    public CommandInvoker mainInvoker;
    /**
     * Plugins already loaded, by name; every read and write of the map happens inside the
     * synchronized loadPlugin.
     */
    public final Map<String, PluginPackage> plugins = new HashMap<String, PluginPackage>();

    public void init(Context context, String appKey, String matchedPluginFile, boolean foreground) {
        // Keeps the application context, so the loader holds the app-wide context rather than the
        // one passed in.
        this.context = context.getApplicationContext();
        this.appKey = appKey;
        this.matchedPluginFile = matchedPluginFile;
    }

    /**
     * Loads "main" when it is present; without it the loader still starts and every lookup fails.
     */
    public PluginPackage prepare() throws SecException {
        // locate copies main's asset as a side effect, so the following loadPlugin finds the file
        // already in place.
        return locate(MAIN) == null ? null : loadPlugin(MAIN);
    }

    /**
     * Starts one background load per weak dependency that main lists.
     */
    public void prepare(PluginPackage main) {
        // The value is one comma-separated string; for example "a, b" starts two threads, for a
        // and b, after trimming.
        String dependencies = main == null ? null : main.getMetaData(META_WEAK_DEPENDENCIES);
        if (dependencies == null) {
            return;
        }
        for (String dependency : dependencies.split(",")) {
            // The threads run in parallel but serialize on loadPlugin's lock, and each one loads
            // main first if it is not loaded yet.
            new Thread(new WeakDependencyLoader(this, main.getName(), dependency.trim())).start();
        }
    }

    public static PluginPackage load(PluginLoader loader, String pluginName, String dependencyName, boolean weak) throws SecException {
        return loader.loadPlugin(dependencyName);
    }

    @Override
    public <T> T getComponent(Class<T> componentType) throws SecException {
        // A null type, or one without the annotation, fails with ERROR_NO_COMPONENT before any
        // plugin is loaded.
        InterfacePluginInfo info = componentType == null ? null : componentType.getAnnotation(InterfacePluginInfo.class);
        if (info == null) {
            throw new SecException("no plugin serves " + componentType, ERROR_NO_COMPONENT);
        }
        // loadPlugin throws for a missing or broken plugin, so only a null from resolve reaches
        // the check below.
        T component = loadPlugin(info.pluginName()).getConfig().resolve(componentType);
        if (component == null) {
            throw new SecException(componentType.getName() + " is not in plugin " + info.pluginName(), ERROR_NO_COMPONENT);
        }
        return component;
    }

    public synchronized PluginPackage loadPlugin(String name) throws SecException {
        PluginPackage plugin = plugins.get(name);
        if (plugin != null) {
            return plugin;
        }
        // Main always loads first so that mainInvoker is set before another factory's createPlugin
        // receives it. For main itself the argument is still null. The lock is reentrant, so the
        // nested call is allowed.
        if (!MAIN.equals(name)) {
            loadPlugin(MAIN);
        }
        File file = locate(name);
        if (file == null) {
            throw new SecException("no plugin " + name, ERROR_NO_PLUGIN);
        }
        String path = file.getAbsolutePath();
        PackageInfo packageInfo = context.getPackageManager().getPackageArchiveInfo(path, PackageManager.GET_META_DATA);
        // Without meta-data the factory class name cannot be read, so the file is rejected the
        // same way as an unreadable archive.
        if (packageInfo == null || packageInfo.applicationInfo.metaData == null) {
            throw new SecException("bad plugin package " + path, ERROR_LOAD);
        }
        // Optimized code goes to the private secdex folder. The parent is this class's loader, so
        // plugin classes share interfaces such as PluginFactory with the host.
        DexClassLoader classLoader = new DexClassLoader(path,
                context.getDir("secdex", Context.MODE_PRIVATE).getPath(), null, getClass().getClassLoader());
        PluginFactory factory;
        try {
            factory = (PluginFactory) classLoader.loadClass(packageInfo.applicationInfo.metaData.getString(META_FACTORY))
                    .getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException | ClassCastException e) {
            throw new SecException("no plugin factory in " + path + ": " + e, ERROR_LOAD);
        }
        plugin = new PluginPackage(name, this, path, classLoader, packageInfo, factory);
        // createPlugin runs before the plugin is cached, so if it throws, nothing is stored and a
        // later call tries the whole load again.
        CommandInvoker invoker = factory.createPlugin(context, mainInvoker, plugin, appKey);
        if (MAIN.equals(name)) {
            mainInvoker = invoker;
        }
        plugins.put(name, plugin);
        return plugin;
    }

    /**
     * The plugin's file: the matched file given for main, else the private copy of the shipped asset; null when
     * neither exists.
     */
    public File locate(String name) throws SecException {
        // The matched file is returned as given, without checking that it exists.
        if (MAIN.equals(name) && matchedPluginFile != null) {
            return new File(matchedPluginFile);
        }
        File file = new File(context.getDir(PLUGIN_DIR, Context.MODE_PRIVATE), name + ".apk");
        // A copy left by an earlier run is reused without copying it again.
        if (!file.exists()) {
            try (InputStream in = context.getAssets().open(PLUGIN_DIR + "/" + name + ".apk");
                 OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
            } catch (FileNotFoundException e) {
                // A missing asset means the plugin does not exist, so the method returns null
                // instead of raising an error.
                return null;
            } catch (IOException e) {
                // The partial copy is removed so that the next call copies again instead of
                // reusing a truncated file.
                file.delete();
                throw new SecException("can't copy plugin " + name + ": " + e, ERROR_LOAD);
            }
            // DexClassLoader refuses a writable file (Android 14+).
            file.setReadOnly();
        }
        return file;
    }
}

/*
 * Keeps one process-wide manager and one bridge, both created lazily with double-checked locking.
 * initInstance asks the bridge to check the environment and builds the manager around the bridge's
 * loader only when that check returns 0; later calls return the same object. Plugins are then
 * fetched by numeric id: the id is mapped to an interface class through pluginMap and resolved by
 * the loader, with failures printed and reported as null.
 */
package security.core;

import android.content.Context;

import app.security.plugin.ComponentProvider;

import security.core.bridge.Bridge;
import security.core.bridge.DefaultBridge;
import security.plugin.body.SecurityBodyPlugin;
import security.plugin.captcha.CaptchaPlugin;
import security.plugin.fetch.FetchPlugin;
import security.plugin.sign.SignPlugin;
import security.plugin.status.StatusPlugin;

import com.alibaba.wireless.security.open.PluginIdMap;
import com.alibaba.wireless.security.open.SecException;

import java.util.Map;

/**
 * 获取/加载插件，并提供获取插件的接口
 */
public class SecurityManager {

    public ComponentProvider core;
    public static volatile SecurityManager instance;
    public static volatile Bridge bridge;
    public final static Object lock = new Object();


    /**
     * 插件id到插件接口类的映射
     */
    public final Map<Integer, Class> pluginMap = new PluginIdMap(this);

    public SecurityManager(ComponentProvider core) {
        this.core = core;
    }

    public static SecurityManager getInstance(Context context) throws SecException {
        return SecurityManager.initInstance(context, null);
    }

    /**
     * Initializes the manager once with the given appKey.
     * 
     * @param context The context of your APP.
     * @param appKey The appKey of your APP.
     * @return The object of SecurityManager, or null when context is null or the initialization failed.
     * @throws SecException
     */
    public static SecurityManager initInstance(Context context, String appKey) throws SecException {
        if (SecurityManager.instance == null) {
            synchronized (SecurityManager.class) {
                // A null context yields null only while no instance exists; once one has been
                // created, it is returned even for a null context.
                if (context == null)
                    return null;
                if (SecurityManager.instance == null) {
                    // appKey matters only if this call creates the bridge. If getDefaultBridge or
                    // SafeEntry.checkEnvironment ran first, the bridge keeps its null appKey
                    // whatever is passed here.
                    int code = SecurityManager.getBridge(appKey).checkEnv(context);

                    // A nonzero code leaves instance null, so this call returns null and the next
                    // call runs the check again.
                    if (code == 0) {
                        // The cast relies on the bridge being the DefaultBridge that getBridge
                        // creates.
                        SecurityManager.instance = new SecurityManager(((DefaultBridge) SecurityManager.getBridge(appKey))
                                    .getLoader());
                    }
                }
            }
        }

        return SecurityManager.instance;
    }

    public static Bridge getBridge(String appKey) {
        if (SecurityManager.bridge == null) {
            // Locks on lock rather than the class monitor that initInstance holds; the volatile
            // field lets threads that skip the lock see the finished bridge.
            synchronized (lock) {
                if (SecurityManager.bridge == null) {
                    SecurityManager.bridge = new DefaultBridge(appKey);
                }
            }
        }
        return bridge;
    }

    public static Bridge getDefaultBridge() {
        return getBridge(null);
    }


    /**
     * 按插件id获取插件，失败时返回null
     */
    public Plugin getPlugin(int id) {
        try {
            // Only SecException is caught, printed and turned into null; a ClassCastException from
            // the cast reaches the caller.
            return (Plugin) resolvePlugin(pluginMap.get(id));
        } catch (SecException e) {
            e.printStackTrace();
        }
        return null;
    }



    public SignPlugin getSignPlugin() {
        return (SignPlugin) getPlugin(1);
    }


    public FetchPlugin getRiskPlugin() {
        return (FetchPlugin) getPlugin(3);
    }


    public StatusPlugin getDevicePlugin() {
        return (StatusPlugin) getPlugin(11);
    }

    public CaptchaPlugin getCaptchaPlugin() {
        // The SecException, code 1299 here and 1498 in getSecurityBodyPlugin, is built only to
        // print a stack trace and is not thrown; callers still receive null.
        CaptchaPlugin plugin = (CaptchaPlugin) getPlugin(15);
        if (plugin == null) {
            new SecException(1299).printStackTrace();
        }
        return plugin;
    }

    public SecurityBodyPlugin getSecurityBodyPlugin() {
        SecurityBodyPlugin plugin = (SecurityBodyPlugin) getPlugin(17);
        if (plugin == null) {
            new SecException(1498).printStackTrace();
        }
        return plugin;
    }

    /**
     * 获取插件实例
     */
    public <T> T resolvePlugin(Class<T> clazz) throws SecException {
        return this.core.getComponent(clazz);
    }



}

package security.core.bridge;

import android.content.Context;

import app.security.plugin.ComponentProvider;

import com.alibaba.wireless.security.open.SecException;

/**
 * 通过 LoaderEngine 初始化插件加载器的默认 Bridge 实现
 */
public class DefaultBridge implements Bridge {

    public LoaderEngine engine;

    /**
     * appKey goes to the engine; the no-arg form leaves it null.
     */
    public DefaultBridge(String appKey) {
        engine = new LoaderEngine(appKey);
    }

    public DefaultBridge() {
        engine = new LoaderEngine();
    }


    @Override
    public int checkEnv(Context context) throws SecException {
        return doCheck(context);
    }

    public ComponentProvider getLoader() {
        return engine.getLoader();
    }

    public int doCheck(Context context) throws SecException {
        // Fixed arguments: no plugin file, foreground, not virtual; repeat calls skip loading.
        return engine.initialize(context, null, true, false);
    }


}

/*
 * Gives apps one static call that sets up the plugin loading environment through the shared
 * default bridge and returns its code, rethrowing any SecException as a JAQException with the same
 * error code.
 */
package security.api;

import android.content.Context;

import security.core.SecurityManager;

import com.alibaba.wireless.security.jaq.JAQException;
import com.alibaba.wireless.security.open.SecException;

/**
 * 入口函数，通过默认 Bridge 初始化插件加载环境。
 */
public class SafeEntry {

    /**
     * 初始化入口函数，SecException 会被转换为 JAQException。
     */
    public static int checkEnvironment(Context context) throws JAQException {
        try {
            return SecurityManager.getDefaultBridge().checkEnv(context);
        } catch (SecException e) {
            e.printStackTrace();
            throw new JAQException(e.getErrorCode());
        }
    }

}

package security.core.bridge;

import android.content.Context;

import com.alibaba.wireless.security.open.SecException;

/**
 * 定义Bridge接口。
 */
public interface Bridge {

    /**
     * 初始化插件加载环境。
     *
     * @param context
     *         应用的上下文句柄，不能为空
     *
     * @return 0 表示成功
     */
    int checkEnv(Context context) throws SecException;
    
}

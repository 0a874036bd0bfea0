package app.verify.api;

/**
 * 主动活体检测结果回调接口。
 */
public interface ResultCallback {
    /**
     * 主动活体检测结果回调。
     *
     * @param code 结果 Code：-1-取消检测；-2-活体检测失败；其他为服务端返回的审核状态码
     */
    void onResult(int code);
}

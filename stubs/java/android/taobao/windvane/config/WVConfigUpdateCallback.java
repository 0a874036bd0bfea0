// Stand-in for the WebView container's config-update callback (the container is not served): how one config
// update ends.
package android.taobao.windvane.config;

public interface WVConfigUpdateCallback {

    enum CONFIG_UPDATE_STATUS {
        SUCCESS, UNKNOWN_ERROR
    }

    void updateStatus(CONFIG_UPDATE_STATUS updateStatus, int code);
}

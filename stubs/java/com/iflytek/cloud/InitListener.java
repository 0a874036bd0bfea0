// Stand-in for the speech SDK's init listener (the SDK is not served): onInit(code) with 0 for success.
package com.iflytek.cloud;

public interface InitListener {
    void onInit(int code);
}

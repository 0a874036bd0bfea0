// Stand-in for the security-guard SDK's SecException (the SDK is not served): a checked exception with an int error code.
package com.alibaba.wireless.security.open;

public class SecException extends Exception {

    private final int errorCode;

    public SecException(int errorCode) {
        this("error " + errorCode, errorCode);
    }

    public SecException(String message, int errorCode) {
        super(message);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}

/*
 * A response holder whose code is an int, unlike Bean's string code. The key is reached through
 * getData().getPublicKey(), so data needs a null check first.
 */
package com.calrorio.cdr.bean;

/** The public-key answer: {code, msg, data:{publicKey}}. */
public class RsaPublicKey {

    public int code;
    public String msg;
    public DataBean data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        public String publicKey;

        public String getPublicKey() {
            return publicKey;
        }
    }
}

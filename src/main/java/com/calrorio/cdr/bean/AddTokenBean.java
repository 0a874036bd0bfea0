/*
 * Holds a code, a message, a redirect URL and a nested TokenBean. The fields are public and also
 * reachable through getters and setters. toString prints all four fields.
 */
package com.calrorio.cdr.bean;

import java.io.Serializable;

/**
 * Java serialization also writes data, so it succeeds only if data is null or TokenBean is
 * serializable too.
 */
public class AddTokenBean implements Serializable {

    public String code;
    public String msg;
    public TokenBean data;
    public String redirectUrl;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public TokenBean getData() {
        return data;
    }

    public String getRedirectUrl() {
        return redirectUrl;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setData(TokenBean data) {
        this.data = data;
    }

    public void setRedirectUrl(String redirectUrl) {
        this.redirectUrl = redirectUrl;
    }

    @Override
    public String toString() {
        return "AddTokenBean{" +
                "code='" + code + '\'' +
                ", msg='" + msg + '\'' +
                ", data=" + data +
                ", redirectUrl='" + redirectUrl + '\'' +
                '}';
    }
}

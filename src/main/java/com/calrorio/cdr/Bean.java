/*
 * Holds a response in three string fields; data stays a plain string, so the caller parses any
 * nested content itself.
 */
package com.calrorio.cdr;

/** A plain answer of the app's API: {code, msg, data}. */
public class Bean {

    public String code;
    public String msg;
    public String data;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public String getData() {
        return data;
    }
}

/*
 * A one-field Serializable holder; toString prints the token value in full.
 */
package com.calrorio.cdr.bean;

import java.io.Serializable;

/** The login token in a login answer's data. */
public class TokenBean implements Serializable {

    public String token;

    public String getToken() {
        return token;
    }

    @Override
    public String toString() {
        return "TokenBean{token='" + token + "'}";
    }
}

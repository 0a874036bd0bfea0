/*
 * A small value object recording one detector failure, fixed at construction and appended to an
 * ActionResult through addMine.
 */
package com.alibaba.security.biometrics.face.auth.result;

import java.io.Serializable;

/**
 * One failure during an action: the detector's fail type and when it happened.
 */
public class Mine implements Serializable {
    public int failType;
    public long time;

    public Mine(int failType, long time) {
        this.failType = failType;
        this.time = time;
    }
}

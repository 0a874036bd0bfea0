/*
 * Camera environment checker subclass whose error code and check methods only forward to the
 * parent implementation, adding no behaviour of its own.
 */
package app.detect.chain;

import android.content.Context;
import android.os.Bundle;

public class DelegatingDetector extends CameraEnvironmentChecker {

    public DelegatingDetector(Context context) {
        super(context);
    }

    @Override
    public int getErrorCode() {
        return super.getErrorCode();
    }

    @Override
    public boolean check(Bundle extras) {
        return super.check(extras);
    }
}

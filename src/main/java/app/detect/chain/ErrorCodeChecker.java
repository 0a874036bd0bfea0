/*
 * A Bundle check whose failure reason is read afterwards from getErrorCode.
 */
package app.detect.chain;

import android.os.Bundle;

public interface ErrorCodeChecker {
    int getErrorCode();

    boolean check(Bundle arg);
}

/*
 * Static checks of the device's CPU ABIs, read from Build.
 */
package app.detect.chain;

import android.os.Build;

/**
 * Whether the device can run the liveness engine.
 */
public class DeviceSupport {
    /** True when one of the device's ABIs is one the engine is built for. */
    public static boolean supportsNeon() {
        for (String abi : Build.SUPPORTED_ABIS) {
            if ("arm64-v8a".equals(abi) || "armeabi-v7a".equals(abi) || abi.startsWith("x86")) {
                return true;
            }
        }
        return false;
    }

    public static boolean isX86() {
        // Looks only at the primary ABI in CPU_ABI, while supportsNeon scans every supported ABI;
        // the x86 prefix also matches x86_64.
        return Build.CPU_ABI != null && Build.CPU_ABI.startsWith("x86");
    }
}

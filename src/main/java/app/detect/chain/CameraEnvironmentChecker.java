/*
 * Decides whether the device can run the camera flow. check runs checkEnvironment, which tests
 * NEON support, CPU ABI, x86 allowance, camera permission and the wanted camera facing in that
 * order. It stops at the first failure and leaves that failure's code in errorCode.
 */
package app.detect.chain;

import android.content.Context;
import android.hardware.Camera;
import android.os.Build;
import android.os.Bundle;

import app.camera.util.CameraUtil;
import app.detect.log.Logger;

public class CameraEnvironmentChecker implements ErrorCodeChecker {
    /**
     * 0 after a passing check; otherwise 154, 170, 102 or 103, whichever test failed first.
     */
    public int errorCode;
    public Context context;

    public int getErrorCode() {
        return errorCode;
    }

    public CameraEnvironmentChecker(Context context) {
        this.context = context;
    }

    public boolean check(Bundle bundle) {
        return checkEnvironment(bundle);
    }

    public boolean hasCameraFacing(boolean checkBackCamera) {
        Logger.debug("checkBackCamera="+checkBackCamera);
        int cameraNum = 0;
        try {
            // At SDK 8 or below, or if the lookup throws, cameraNum stays 0 and the method returns
            // false.
            if (Integer.parseInt(Build.VERSION.SDK) > 8) {
                cameraNum = Camera.getNumberOfCameras();
            }
        } catch (Throwable e) {
            Logger.error(e.toString());
        }

        for (int i = 0; i < cameraNum; ++i) {
            try {
                Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
                // A camera whose info fails to load is skipped and the loop goes on.
                Camera.getCameraInfo(i, cameraInfo);
                // Facing 1 is the front camera and 0 the back one, as in Camera.CameraInfo.
                if (!checkBackCamera && cameraInfo.facing == 1) {
                    return true;
                }

                if (checkBackCamera && cameraInfo.facing == 0) {
                    return true;
                }
            } catch (Throwable e) {
            }
        }

        return false;
    }

    public boolean hasCameraPermission() {
        // 0 is the granted result.
        return androidx.core.content.PermissionChecker.checkSelfPermission(context, "android.permission.CAMERA") == 0;
    }

    public final boolean checkEnvironment(Bundle bundle) {
        errorCode = 0;
        if (DeviceSupport.supportsNeon()) {
            Logger.debug("Build.CPU_ABI:" + Build.CPU_ABI + ", Build.CPU_ABI2:" + Build.CPU_ABI2);
            if (("armeabi-v7a".equalsIgnoreCase(Build.CPU_ABI)) || "armeabi".equalsIgnoreCase(Build.CPU_ABI) || "x86".equalsIgnoreCase(Build.CPU_ABI) || "arm64-v8a".equalsIgnoreCase(Build.CPU_ABI)) {
                // A null bundle counts as not allowing x86.
                if ((bundle == null || !bundle.getBoolean("KEY_SUPPORT_X86", false)) && DeviceSupport.isX86()) {
                    errorCode = 154;
                } else if (!hasCameraPermission()) {
                    errorCode = 102;/**无摄像头权限**/
                } else if (!hasCameraFacing(CameraUtil.shouldUseBackCamera())) {
                    errorCode = 103;/**无指定的摄像头**/
                }
            } else {
                // An ABI outside the four listed also gives 154.
                errorCode = 154;
            }
        } else {
            errorCode = 170;/**设备不支持**/
            Logger.info("!supportNEON()" + errorCode);
        }

        Logger.info("check mErrorCode:" + errorCode);
        return errorCode == 0;
    }
}

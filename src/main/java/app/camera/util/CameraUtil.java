/*
 * Static camera and display helpers. It converts the display rotation plus a camera's mounting
 * orientation into capture and display rotations, reads the screen size and ratio, and decides
 * whether to use the back camera. That decision combines a built-in list of model strings with a
 * set parsed by `setBackCameraConfig`. A second config string maps model names to degrees in
 * `orientationByModel`. All state is static and shared by every caller.
 */
package app.camera.util;

import android.content.Context;
import android.graphics.Point;
import android.hardware.Camera;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Surface;
import android.view.WindowManager;

import app.detect.log.Logger;

import java.util.HashMap;
import java.util.HashSet;

public class CameraUtil {
	/**
	 * Null until `setOrientationConfig` is called; each later call replaces the contents.
	 */
	public static HashMap<String, Integer> orientationByModel = null;
	/**
	 * Null until `setBackCameraConfig` is called; it is consulted by `shouldUseBackCamera`.
	 */
	public static HashSet<String> backCameraModels = null;

	public static int getDefaultRotation() {
		return defaultRotation;
	}

	/**
	 * Starts at 270 and is overwritten by `CameraManager.startPreview` with the value from
	 * `getCaptureRotation`.
	 */
	public static int defaultRotation = 270;

	public static int getCaptureRotation(Context context, int cameraId) {
		Camera.CameraInfo info = new Camera.CameraInfo();
		Camera.getCameraInfo(cameraId, info);
		int degrees = 0;
		int rotation = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRotation();
		switch (rotation) {
		case Surface.ROTATION_0:
			degrees = 0;
			break;
		case Surface.ROTATION_90:
			degrees = 90;
			break;
		case Surface.ROTATION_180:
			degrees = 180;
			break;
		case Surface.ROTATION_270:
			degrees = 270;
			break;
		}
		// Rounds to the nearest multiple of 90. The switch already yields multiples, so for
		// example 270 becomes 315, then 270 again.
		degrees = degrees + 45;
		degrees = degrees/90*90;
		int result;
		// Example: a back camera at 90 on a display at `ROTATION_90` gives (90+90)%360 = 180. A
		// front camera at 270 gives (270-90+360)%360 = 180.
		if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
			result = (info.orientation - degrees + 360) % 360;
		} else { // back-facing
			result = (info.orientation + degrees) % 360;
		}
		Logger.debug("getCaptureRotation, result=" + result);
		return result;
	}

	public static int getDisplayOrientation(Context context, boolean mirror,
			int cameraId) {
		Camera.CameraInfo info = new Camera.CameraInfo();
		Camera.getCameraInfo(cameraId, info);

		int degrees = 0;
		int rotation = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE))
				.getDefaultDisplay().getRotation();
		switch (rotation) {
		case Surface.ROTATION_0:
			degrees = 0;
			break;
		case Surface.ROTATION_90:
			degrees = 90;
			break;
		case Surface.ROTATION_180:
			degrees = 180;
			break;
		case Surface.ROTATION_270:
			degrees = 270;
			break;
		}
		int result;
		// Example with mirroring: orientation 270 and display rotation 0 give 270, and the mirror
		// compensation turns it into (360-270)%360 = 90. Without mirroring, 90 and 90 give 0.
		if (mirror) {
			result = (info.orientation + degrees) % 360;
			result = (360 - result) % 360; // compensate the mirror
		} else { // back-facing
			result = (info.orientation - degrees + 360) % 360;
		}
		Logger.debug("getDisplayOrientation, result=" + result);
		return result;
	}

	public static Point getScreenSize(Context c) {
		DisplayMetrics metrics = c.getResources().getDisplayMetrics();
		int screenWidth = metrics.widthPixels;
		int screenHeight = metrics.heightPixels;
		Logger.info("Screen---Width = " + screenWidth + " Height = "
				+ screenHeight + " densityDpi = " + metrics.densityDpi);
		Point sz = new Point(screenWidth, screenHeight);
		return sz;
	}

	/**
	 * Parses "model|model:deg" entries. For example, "A|B:180" maps A to 90 and B to 180. Entries
	 * with a non-numeric degree or more than one colon are skipped. A null input leaves the
	 * existing map untouched.
	 */
	public static void setOrientationConfig(String configs){
		if(configs == null)
			return;
		
		if(CameraUtil.orientationByModel == null){
			CameraUtil.orientationByModel = new HashMap<String, Integer>();
		}else{
			CameraUtil.orientationByModel.clear();
		}
		
		String[] spCfgs = configs.split("\\|");
		if(spCfgs != null){
			for(String cfg : spCfgs){
				if(cfg != null && cfg.trim().length() > 0){
					String[] subs = cfg.split(":");
					if(subs != null){
						if(subs.length == 1){
							CameraUtil.orientationByModel.put(subs[0], 90);
						}
						if(subs.length == 2){
							try {
								int d = Integer.parseInt(subs[1]);
								CameraUtil.orientationByModel.put(subs[0], d);
							} catch (NumberFormatException e) {
							}
						}
					}
				}
			}
		}
	}
	
	/**
	 * Entries are split on "|" and stored untrimmed, so they must equal `Build.MODEL` exactly to
	 * match.
	 */
	public static void setBackCameraConfig(String configs){
		Logger.debug("setBackCameraConfig:"+configs);
		if(configs == null)
			return;
		if(CameraUtil.backCameraModels == null){
			CameraUtil.backCameraModels = new HashSet<String>();
		}else{
			CameraUtil.backCameraModels.clear();
		}
		
		String[] spCfgs = configs.split("\\|");
		if(spCfgs != null){
			for(String cfg : spCfgs){
				if(cfg != null && cfg.trim().length() > 0){
					CameraUtil.backCameraModels.add(cfg);
				}
			}
		}
	}
	
	public static float getScreenRatio(Context ctx){
		Point p = getScreenSize(ctx);
		// Height over width, for example 1920/1080 ≈ 1.78 in portrait; in landscape the result is
		// below 1.
		float ratio = (float) p.y / p.x;
		return ratio;
	}

	/**
	 * True when the model is in the built-in list or in the configured set. The model is logged
	 * only when the answer is false.
	 */
	public static boolean shouldUseBackCamera() {
		boolean r = Build.MODEL.startsWith("N5207")
				|| Build.MODEL.equals("N1T") || Build.MODEL.equals("N1W")
				|| Build.MODEL.equals("ATH-AL00")
				|| Build.MODEL.equals("ATH-UL00")
				|| Build.MODEL.equals("ATH-TL00H")
				|| Build.MODEL.equals("ATH-TL00")
				|| Build.MODEL.equals("ATH-CL00")
				|| Build.MODEL.equals("OPPO N5209")
				|| Build.MODEL.equals("N5209")
				|| Build.MODEL.equals("N5117")
				
				;

		if(!r && backCameraModels != null && backCameraModels.contains(Build.MODEL)){
			r = true;
		}
		if (r) {
			return true;
		} else {
			Logger.debug("Build.MODEL=" + Build.MODEL);
			return false;
		}
	}

}

/*
 * Owns a single Android camera session: it picks a camera by facing, opens it, configures and
 * starts the preview, and releases it again. `getInstance` hands out one shared object. Callers
 * use `setListener` first, then `initCamera` to choose and open the camera, then `startPreview`
 * with a surface and aspect ratio, and `release` when done. Failures are reported through the
 * listener's `onError` with code 1014 rather than thrown. The `camera`, `parameters`, `previewing`
 * and size fields are shared mutable state, read and written across these calls.
 */
package app.camera;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.view.SurfaceHolder;

import app.detect.chain.ErrorReporter;
import app.detect.chain.PictureListener;
import app.detect.chain.SizeSelector;
import app.detect.chain.StateListener;
import app.camera.util.CameraUtil;
import app.detect.log.Logger;

import java.util.List;

@SuppressLint("InlinedApi")
public class CameraManager {
    /**
     * Created lazily by `getInstance`.
     */
    public static CameraManager instance;

    public Context context;
    public Camera camera;
    public StateListener listener;
    /**
     * Set true only after `startPreview` succeeds (or after a picture callback restarts the
     * preview) and cleared by `release`. While true, `startPreview` returns at once.
     */
    public boolean previewing = false;
    /**
     * Stays -1 when no camera with the wanted facing exists, in which case `initCamera` never
     * calls `openCamera`.
     */
    public int cameraId;
	public static String expectWidthKey;
	public static String expectHeightKey;
    static {
        expectWidthKey = "KEY_EXPECTWIDTH";
        expectHeightKey = "KEY_EXPECTHEIGHT";
    }
    public Camera.Size previewSize;
    public Camera.Size pictureSize;
    /**
     * Fetched from the camera in `startPreview`, edited by the choose methods, then applied with
     * `setParameters`. It also backs `getPreviewWidth` and `getPreviewHeight`.
     */
    public Camera.Parameters parameters;
    public PictureListener pictureListener;

	@SuppressLint("InlinedApi")
	public CameraManager() {
        new Camera.ShutterCallback() {
            @Override
            public void onShutter() {
                Logger.info("myShutterCallback:onShutter...");
            }
        };
        new Camera.PictureCallback() {
            @Override
            public void onPictureTaken(byte[] data, Camera Camera) {
                if (pictureListener != null) {
                    pictureListener.onPictureTaken(data);
                }
                Logger.debug("myJpegCallback:onPictureTaken...");
                camera.stopPreview();
                camera.startPreview();
                previewing = true;
            }
        };
        new Camera.AutoFocusCallback() {
            @Override
            public void onAutoFocus(boolean success, Camera camera) {
                Logger.debug("onAutoFocus:"+success);
            }
        };
	}

    /**
     * Synchronized so that two threads calling this for the first time still get the same
     * instance.
     */
    public static synchronized CameraManager getInstance() {
        if (instance == null) {
        	instance = new CameraManager();
        }
        return instance;
    }

    /**
     * Returns -1 on SDK 8 or lower, or when no back-facing camera is found.
     */
    public final int findBackCameraId() {
    	int cameraId=-1;
        if(android.os.Build.VERSION.SDK_INT > 8){
            cameraId = findCameraId(Camera.CameraInfo.CAMERA_FACING_BACK);
        }
        return cameraId;
    }

    public final int findFrontCameraId() {
    	int cameraId = -1;
        if (android.os.Build.VERSION.SDK_INT > 8) {
        	cameraId = this.findCameraId(Camera.CameraInfo.CAMERA_FACING_FRONT);
        }
        return cameraId;
    }

    /**
     * Scans cameras in index order and returns the first whose facing equals `prefer`. For
     * example, with cameras [back, front] and `prefer` = FRONT it returns 1; with no match it
     * returns -1.
     */
    public final int findCameraId(int prefer) {
    	int foundId = -1;
        if (android.os.Build.VERSION.SDK_INT > 8) {
            int cameraCount = Camera.getNumberOfCameras();
            for (int camIdx = 0; camIdx < cameraCount; camIdx++) {
                Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
                Camera.getCameraInfo(camIdx, cameraInfo);
                if (cameraInfo.facing == prefer) {
                    foundId = camIdx;
                    Logger.info("Camera found " + prefer);
                    break;
                }
            }
        }
        return foundId;
    }

    /**
     * Does nothing until `startPreview` has fetched `parameters`. A null selection still
     * overwrites the `pictureSize` field but leaves the parameters untouched. The choice only
     * reaches the camera when `setParameters` runs.
     */
    public final void choosePictureSize(final float ratio) {
        if (parameters != null) {
            this.pictureSize = SizeSelector.getInstance().selectPictureSize(parameters.getSupportedPictureSizes(),  ratio, 600);
            if (this.pictureSize != null) parameters.setPictureSize(this.pictureSize.width, this.pictureSize.height);
        }
    }

    /**
     * Same pattern as `choosePictureSize`, using the preview sizes and the fixed arguments shown;
     * a null result keeps the camera's current preview size.
     */
    public final void choosePreviewSize(final float ratio) {
        if (parameters != null) {
            this.previewSize = SizeSelector.getInstance().selectPreviewSize(parameters.getSupportedPreviewSizes(), ratio, 540, 300);
            if (this.previewSize != null) parameters.setPreviewSize(this.previewSize.width, this.previewSize.height);
        }
    }

    public void initCamera(Context context){
    	this.context = context;
    	
        // Facing comes from the same `CameraUtil.shouldUseBackCamera` check that `startPreview`
        // uses to decide mirroring, so the opened camera and its orientation math stay consistent.
        if (CameraUtil.shouldUseBackCamera()) {
            this.cameraId = findBackCameraId();
        } else {
        	this.cameraId = findFrontCameraId();
        }
        
        if(cameraId != -1){
            openCamera(this.cameraId);
        }else{
			// Logs the facing and orientation of every camera for diagnosis, then reports the
			// error.
			Logger.error("open camera fail");
			Logger.error("Build.VERSION.SDK_INT="+android.os.Build.VERSION.SDK_INT);
            int cameraCount = Camera.getNumberOfCameras();
            for (int camIdx = 0; camIdx < cameraCount; camIdx++) {
                Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
                Camera.getCameraInfo(camIdx, cameraInfo);
    			Logger.error("Camera:"+camIdx+"face(b:0, f:1)="+cameraInfo.facing+",oriention="+cameraInfo.orientation+" ["+cameraInfo+"]");
            }
            if(listener != null)
            	listener.onError(1014);
        }
    }

    /**
     * Silently does nothing when no camera is open. A `RuntimeException` from the camera is
     * reported as 1014 instead of propagating.
     */
    public void setPreviewCallback(Camera.PreviewCallback callback){
    	if(camera != null){
			try {
		    	camera.setPreviewCallback(callback);
			} catch (RuntimeException e) {
				if (listener != null){
                    listener.onError(1014);
        		}
			}
    	}
    }
    
    /**
     * Steps run in this order: read parameters, choose sizes, set orientation and focus, apply
     * parameters, attach the surface, start preview. Nothing happens when no camera is open.
     */
    public void startPreview(final SurfaceHolder surfaceHolder, final float ratio) {
    	Logger.debug("doStartPreview...");
        if (previewing) {
            return;
        }
        Logger.debug("==time doStartPreview...");
        if (camera != null) {
	        try {
				// Reading parameters fails on a broken or released camera. The method aborts here,
				// before any state has changed.
				parameters = camera.getParameters();
			} catch (Exception e) {
				if (listener != null){
                    listener.onError(1014);
        		}
				return;
			}
            parameters.setPictureFormat(ImageFormat.JPEG);
            this.choosePictureSize(ratio);
            this.choosePreviewSize(ratio);
            
            // Publishes the capture rotation through the static `CameraUtil.defaultRotation` so
            // that `getDefaultRotation` returns the value for this camera.
            CameraUtil.defaultRotation = CameraUtil.getCaptureRotation(context, cameraId);
            boolean mirror = !CameraUtil.shouldUseBackCamera();
            Logger.debug("==Display, DisplayUtil.getDisplayOrientation=" + CameraUtil.getDisplayOrientation(this.context, mirror, cameraId) + ", getCaptureRotation=" + CameraUtil.getCaptureRotation(this.context, cameraId));
            this.camera.setDisplayOrientation(CameraUtil.getDisplayOrientation(this.context, mirror, cameraId));
            List<String> focusModes = parameters.getSupportedFocusModes();
            if (focusModes != null) {
                if (focusModes.contains(android.hardware.Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)) {
                    parameters.setFocusMode(android.hardware.Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
                } else {
                    // the auto focus mode is only checked, not set
                    focusModes.contains(android.hardware.Camera.Parameters.FOCUS_MODE_AUTO);
                }
            }
            // Parameters must be applied and the surface attached before `startPreview`. `onStart`
            // fires only after all three succeed.
            try {
                camera.setParameters(parameters);
            	camera.setPreviewDisplay(surfaceHolder);
                camera.startPreview();
                Logger.debug("paramsAfter="+camera.getParameters().flatten());
                if (listener != null){
                    listener.onStart();
        		}
            } catch (Exception ex) {
                // On failure `previewing` stays false, so a later call redoes the whole setup.
                previewSize = null;
                Logger.error(ex.toString());
                if (listener != null){
                    listener.onError(1014);
        		}
                return;
            }
            previewing = true;
        }
    }

    public void onFocusChanged(int focusPoint){
    	;
    }

    public void onZoomChanged(int zoom) {
    	;
    }

    public void setListener(StateListener listener) {
        this.listener = listener;
    }

    /**
     * Any `Throwable` from opening, including a null camera, is turned into an error report
     * instead of an exception.
     */
    public final void openCamera(int id){
		Logger.debug("CamopenCameraera open....");
		try {
			camera = Camera.open(id);
			if (camera == null) {
				if (listener != null){
                    listener.onError(1014);
        		}
			}
		} catch (Throwable e) {
			ErrorReporter.getInstance().recordError(e);
			if (listener != null){
                listener.onError(1014);
    		}
		}
    }
    
    public void release() {
    	// The listener is cleared first, so nothing is reported to it during or after the release.
    	listener = null;
        if (camera != null) {
            try {
                camera.stopPreview();
                camera.setOneShotPreviewCallback(null);
                camera.setPreviewCallback(null);
            } catch (Exception e) {
            	Logger.exception(e);
            } finally {
                previewing = false;
                camera.release();
                camera = null;
            }
        }
    }

    /**
     * Returns 0 until `startPreview` has fetched `parameters`. After that it returns the preview
     * size stored in them, which is the one `choosePreviewSize` set when it found a match.
     */
    public int getPreviewWidth() {
    	if(parameters != null)
    		return parameters.getPreviewSize().width;
    	else
    		return 0;
    }

    public int getPreviewHeight() {
    	if(parameters != null)
    		return parameters.getPreviewSize().height;
    	else
    		return 0;
    }
}

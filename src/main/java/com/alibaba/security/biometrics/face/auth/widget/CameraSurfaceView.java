/*
 * Ties a camera preview to the surface lifecycle. surfaceCreated sets up the shared CameraManager
 * instance, starts the preview at the screen ratio and installs a frame callback. surfaceChanged
 * passes the new size on, and surfaceDestroyed releases the camera. The listener is read at each
 * callback, so it can be set or replaced at any time; while it is null, the events are dropped.
 */
package com.alibaba.security.biometrics.face.auth.widget;

import android.content.Context;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import app.camera.CameraManager;
import app.camera.util.CameraUtil;

/**
 * The camera preview: opens the camera when its surface is created, hands every preview frame
 * and surface size change to its listener, and releases the camera with the surface.
 */
public class CameraSurfaceView extends SurfaceView implements SurfaceHolder.Callback {

    public interface PreviewListener {
        void onPreviewFrame(byte[] data, Camera camera);

        void onSurfaceChanged(int width, int height);

        void onDetectorReady();

        void onDetectorReleased();
    }

    public PreviewListener listener;

    public CameraSurfaceView(Context context) {
        this(context, null);
    }

    public CameraSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Registering here means the camera is opened only once a surface exists for startPreview
        // to draw into.
        getHolder().addCallback(this);
    }

    public void setPreviewListener(PreviewListener listener) {
        this.listener = listener;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        CameraManager cameraManager = CameraManager.getInstance();
        cameraManager.initCamera(getContext());
        cameraManager.startPreview(holder, CameraUtil.getScreenRatio(getContext()));
        cameraManager.setPreviewCallback(new Camera.PreviewCallback() {
            @Override
            public void onPreviewFrame(byte[] data, Camera camera) {
                if (listener != null) {
                    listener.onPreviewFrame(data, camera);
                }
            }
        });
        // Called after the preview and frame callback are in place, so the listener hears "ready"
        // only when frames can already arrive.
        if (listener != null) {
            listener.onDetectorReady();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        if (listener != null) {
            listener.onSurfaceChanged(width, height);
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        CameraManager.getInstance().release();
        if (listener != null) {
            listener.onDetectorReleased();
        }
    }
}

/*
 * Runs a capture sequence that takes one photo per entry in typeArray, with optional gesture URLs
 * paired by index. The camera opens after permission is granted. The preview starts once both
 * camera and surface exist, whichever comes second. Each shutter press writes a JPEG and appends a
 * PhotoItem. After the last photo, or on an error or back press, answer broadcasts and finishes.
 */
package com.alibaba.security.rp.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.security.rp.utils.PhotoItem;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import app.rp.bridge.ImageBytesDecoder;

/**
 * 拍照：每个照片类型拍一张，存到 ImageBytesDecoder.getCachePath()，结果以 FilterName 的本地广播交给 TakePhotoApi
 */
public class RPTakePhotoActivity extends Activity implements SurfaceHolder.Callback {
  private static final int REQUEST_CAMERA = 1;

  private String filterName;
  private String[] urlArray;
  private int[] typeArray;
  private final ArrayList<PhotoItem> photos = new ArrayList<>();
  private SurfaceHolder holder;
  public Camera camera;
  public TextView hintView;
  public Button shutter;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // typeArray must be present because showStep and save index it directly; urlArray may be
    // missing.
    filterName = getIntent().getStringExtra("FilterName");
    urlArray = getIntent().getStringArrayExtra("urlArray");
    typeArray = getIntent().getIntArrayExtra("typeArray");

    FrameLayout root = new FrameLayout(this);
    SurfaceView preview = new SurfaceView(this);
    root.addView(preview);
    hintView = new TextView(this);
    root.addView(hintView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
        ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.CENTER_HORIZONTAL));
    shutter = new Button(this);
    shutter.setText("拍照");
    root.addView(shutter, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
        ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
    setContentView(root);
    preview.getHolder().addCallback(this);
    shutter.setOnClickListener(v -> takePhoto());
    // Shows the first step before the camera opens, e.g. 1/3 when three types are requested.
    showStep();

    // Runtime permission exists only from API 23; on earlier versions it is granted at install, so
    // the camera opens at once.
    if (Build.VERSION.SDK_INT >= 23
        && checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
      requestPermissions(new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA);
    } else {
      openCamera();
    }
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    // An empty grant array, which the platform can deliver when the request is interrupted, is
    // treated as a denial.
    if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
      openCamera();
    } else {
      answer(RESULT_CANCELED, "NO_CAMERA_PERMISSION");
    }
  }

  private void openCamera() {
    try {
      camera = Camera.open();
      // The surface may not exist yet, in which case surfaceCreated starts the preview later.
      if (holder != null) {
        startPreview();
      }
    } catch (RuntimeException e) {
      answer(RESULT_CANCELED, "CAMERA_ERROR");
    }
  }

  private void startPreview() {
    try {
      camera.setPreviewDisplay(holder);
      camera.startPreview();
    } catch (IOException e) {
      answer(RESULT_CANCELED, "CAMERA_ERROR");
    }
  }

  private void showStep() {
    hintView.setText((photos.size() + 1) + "/" + typeArray.length);
  }

  public void takePhoto() {
    if (camera != null) {
      // Only the JPEG callback is supplied; taking a picture stops the preview, and save restarts
      // it.
      camera.takePicture(null, null, (data, cam) -> save(data));
    }
  }

  private void save(byte[] jpeg) {
    // The count of saved photos is the index of the current type, e.g. with two already saved,
    // typeArray[2] is used.
    int i = photos.size();
    File dir = new File(ImageBytesDecoder.getCachePath());
    File file = new File(dir, "photo_" + typeArray[i] + "_" + System.currentTimeMillis() + ".jpg");
    dir.mkdirs();
    try (FileOutputStream out = new FileOutputStream(file)) {
      out.write(jpeg);
    } catch (IOException e) {
      answer(RESULT_OK, "SAVE_FAIL");
      return;
    }
    // The gesture URL is null when urlArray is missing or shorter than typeArray.
    photos.add(new PhotoItem(file.getAbsolutePath(), urlArray != null && i < urlArray.length ? urlArray[i] : null,
        typeArray[i]));
    // Once every type has a photo, the flow ends; otherwise the preview restarts and the counter
    // moves on, e.g. from 1/3 to 2/3.
    if (photos.size() == typeArray.length) {
      answer(RESULT_OK, null);
    } else {
      camera.startPreview();
      showStep();
    }
  }

  @Override
  public void onBackPressed() {
    answer(RESULT_CANCELED, "USER_CANCEL");
  }

  /**
   * Always finishes after broadcasting. The photos saved so far go along in every case, and
   * errorMsg is null only when every type was captured.
   */
  private void answer(int ret, String errorMsg) {
    Intent intent = new Intent(filterName);
    intent.putExtra("ret", ret);
    intent.putParcelableArrayListExtra("imageList", photos);
    intent.putExtra("typeArray", typeArray);
    intent.putExtra("errorMsg", errorMsg);
    LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    finish();
  }

  @Override
  public void surfaceCreated(SurfaceHolder holder) {
    this.holder = holder;
    if (camera != null) {
      startPreview();
    }
  }

  @Override
  public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
  }

  @Override
  public void surfaceDestroyed(SurfaceHolder holder) {
    // With the holder cleared, a later openCamera skips startPreview until a new surface arrives.
    this.holder = null;
  }

  @Override
  protected void onDestroy() {
    if (camera != null) {
      camera.release();
      camera = null;
    }
    super.onDestroy();
  }
}

package app.detect.callback;

import android.os.Bundle;

import app.frame.model.FaceFrame;

import com.alibaba.security.biometrics.AuthContext;
import com.alibaba.security.biometrics.face.FaceDetectResult;

/**
 * 面部数据侦测结果回调
 */
public abstract class DetectCallback implements AuthContext.AuthCallback {


  /**
   * {@inheritDoc}
   */
  @Override
  public void a(AuthContext authContext, String step, Bundle tag) {
    // default no action
  }

  /**
   * All three interface callbacks do nothing by default, so a subclass only has to implement
   * onDetectResult.
   */
  @Override
  public void onFinish(AuthContext authContext, Bundle stateInfo) {
    // default no action
  }


  /**
   * {@inheritDoc}
   */
  @Override
  public void onError(AuthContext authContext, int errorCode, Bundle errorInfo) {
    // default no action
  }

  /**
   * 检测结果
   *
   * @param authContext 认证上下文容器
   * @param result      结果
   * @param frame       原始帧数据
   */
  public abstract void onDetectResult(AuthContext authContext, FaceDetectResult result, FaceFrame frame);

}

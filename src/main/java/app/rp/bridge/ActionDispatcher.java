/*
 * Routes bridge calls from a web page to handler objects by action name. dispatch compares the
 * name against twelve fixed strings in order. On a match it builds a new handler and passes it
 * four things: the inherited context, the page context, the raw parameter string and the callback.
 * It then reports the call as handled, so parsing param and replying through callback are left to
 * each handler.
 */
package app.rp.bridge;

import app.jsbridge.api.AuditStatusApi;
import app.jsbridge.api.CallTopApi;
import app.jsbridge.api.CancelUploadApi;
import app.jsbridge.api.ClientInfoApi;
import app.jsbridge.api.EasyTrackApi;
import app.jsbridge.api.LivenessApi;
import app.jsbridge.api.NavTitleApi;
import app.jsbridge.api.PhotoUploadTask;
import app.jsbridge.api.PreloadModelApi;
import app.jsbridge.api.SdkInfoApi;
import app.jsbridge.api.TakePhotoApi;
import app.jsbridge.api.WuaTokenApi;
import hybrid.jsbridge.BaseDispatcher;
import hybrid.jsbridge.ResultCallback;
import hybrid.webview.PageContext;

/**
 * 动作分发器
 * 负责调度JSBridge动作
 */
public class ActionDispatcher extends BaseDispatcher {

  /**
   * Returns true once a handler has been invoked and false for any other name. Each test calls
   * equals on the literal, so a null action falls through to false instead of throwing. The names
   * are all distinct, so at most one branch runs per call.
   */
  @Override
  public boolean dispatch(String action, String param, ResultCallback callback) {
    // Reads the inherited page context once, so every branch hands the same reference to its
    // handler.
    PageContext pageContext = this.pageContext;

    //分发：

    //拍照：
    if("takePhoto".equals(action)) {
      // A fresh handler is built on every call, so the dispatcher keeps no handler object between
      // calls.
      TakePhotoApi api = new TakePhotoApi();

      api.invoke(context, pageContext, param, callback);
      // True only means the name matched; the handler's own result is not inspected here.
      return true;
    }

    //活体检测：
    if("liveness".equals(action)) {
      LivenessApi api = new LivenessApi();

      api.invoke(context, pageContext, param, callback);
      return true;
    }

    //callTop：
    if("callTop".equals(action)) {
      CallTopApi api = new CallTopApi();

      api.invoke(context, pageContext, param, callback);
      return true;
    }

    //获取Wua Token：
    if("getWuaToken".equals(action)) {
      WuaTokenApi api = new WuaTokenApi();

      api.invoke(context, pageContext, param, callback);
      return true;
    }

    //获取设备信息：
    if("deviceInfo".equals(action)) {
      ClientInfoApi api = new ClientInfoApi();

      api.invoke(context, pageContext, param, callback);
      return true;
    }

    //结束
    if("finish".equals(action)) {
      AuditStatusApi api = new AuditStatusApi();

      api.invoke(context, pageContext, param, callback);
      return true;
    }

    //上传图片
    if("uploadPhoto".equals(action)) {

      PhotoUploadTask api = new PhotoUploadTask();

      api.invoke(context, pageContext, param, callback);
      return true;
    }

    //设置标题
    if("setTitle".equals(action)) {

      NavTitleApi api = new NavTitleApi();

      api.invoke(context, pageContext, param, callback);
      return true;
    }

    //取消上传
    if("cancelUpload".equals(action)) {
      CancelUploadApi api = new CancelUploadApi();

      api.invoke(context, pageContext, param, callback);
      return true;
    }

    //打点
    if("rpTrace".equals(action)) {
      EasyTrackApi api = new EasyTrackApi();
      api.invoke(context, pageContext, param, callback);
      return true;
    }

    //获取option
    if ("option".equals(action)) {
      SdkInfoApi api = new SdkInfoApi();
      api.invoke(context, pageContext, param, callback);
      return true;
    }

    //原生启动认证
    if ("startVerifyByNative".equals(action)) {
      // This action name is served by PreloadModelApi rather than by a class named after the
      // action.
      PreloadModelApi api = new PreloadModelApi();
      api.invoke(context, pageContext, param, callback);
      return true;
    }

    //未处理的动作
    return false;
  }
}

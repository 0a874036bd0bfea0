/*
 * Builds its layout in code, with a 48 dp title bar over a WebView. It loads the URL passed under
 * KEY_URL and exposes an ActionDispatcher to the page's JavaScript as rpBridge. Every resource
 * request passes through photo, so photo URLs are served from local files and all others load
 * normally.
 */
package com.alibaba.security.rp.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.FileInputStream;
import java.io.FileNotFoundException;

import app.rp.bridge.ActionDispatcher;
import app.rp.bridge.DisplayUtils;
import app.rp.bridge.PhotoCache;
import hybrid.jsbridge.util.FileHelper;
import hybrid.webview.PageContext;

/**
 * 认证 H5 页面的容器：标题栏加 WebView，页面经 rpBridge 调用 ActionDispatcher 的动作
 */
public class RPH5Activity extends Activity {
  public static final String KEY_URL = "url";

  public TextView titleView;
  public WebView webView;
  public ActionDispatcher dispatcher;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    LinearLayout root = new LinearLayout(this);
    root.setOrientation(LinearLayout.VERTICAL);
    titleView = new TextView(this);
    titleView.setGravity(Gravity.CENTER);
    titleView.setTextSize(18);
    root.addView(titleView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtils.dpToPx(this, 48)));
    webView = new WebView(this);
    // A height of 0 with weight 1 makes the WebView fill whatever height the title bar leaves.
    root.addView(webView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
    setContentView(root);

    webView.getSettings().setJavaScriptEnabled(true);
    webView.setWebViewClient(new WebViewClient() {
      @Override
      public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        // Runs for every resource the page requests; a null return lets the WebView fetch it
        // itself.
        return photo(request.getUrl().toString());
      }
    });
    // The dispatcher receives this activity and a PageContext over the WebView before it is
    // registered, so the page's first calls can already reach both.
    dispatcher = new ActionDispatcher();
    dispatcher.context = this;
    dispatcher.pageContext = new PageContext(webView);
    webView.addJavascriptInterface(dispatcher, "rpBridge");
    webView.loadUrl(getIntent().getStringExtra(KEY_URL));
  }

  public void setNavTitle(String title) {
    titleView.setText(title);
  }

  /**
   * Serves a photo URL from FileHelper.encode with the cached file; null leaves any other URL to the WebView.
   */
  public WebResourceResponse photo(String url) {
    if (!url.startsWith(FileHelper.URL_PREFIX)) {
      return null;
    }
    // Strips the prefix and looks the rest up in PhotoCache. An unknown key gives a null path, and
    // the request falls through to the WebView.
    String path = PhotoCache.getInstance().getPath(url.substring(FileHelper.URL_PREFIX.length()));
    try {
      return path == null ? null : new WebResourceResponse("image/jpeg", null, new FileInputStream(path));
    } catch (FileNotFoundException e) {
      return null;
    }
  }

  @Override
  protected void onDestroy() {
    webView.destroy();
    super.onDestroy();
  }
}

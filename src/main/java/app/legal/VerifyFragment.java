/*
 * Hosts the web home page in a WebView and connects it to native login, identity and
 * face-authentication flows. onCreateView configures the view, keeps pageUrl current and loads the
 * home URL with the stored login token. Page scripts call the @JavascriptInterface methods, and
 * each of them runs only while pageUrl has the same scheme and authority as ApiClient.SERVER.
 * goToAuthen drives startFaceAuth, which asks the server for certify data and passes it to the
 * injected FaceVerifier; its VerifyCallback results reload the home page. Application-wide flags
 * set around logout and identity change make onResume reload the page once the user returns.
 */
package app.legal;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.RequiresApi;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import app.verify.callback.LogoutListener;
import app.verify.callback.VerifyCallback;
import app.verify.listener.FaceVerifier;
import app.legal.util.ToastUtil;

import com.google.gson.Gson;

import com.alibaba.fastjson.JSON;
import com.alipay.mobile.android.verify.sdk.ServiceFactory;
import com.calrorio.cdr.DemoApplication;
import com.calrorio.cdr.LoginActivity;
import com.calrorio.cdr.MainActivity;
import com.calrorio.cdr.ModifyIdentityActivty;
import com.calrorio.cdr.R;
import com.calrorio.cdr.WebActivityNew;
import com.calrorio.cdr.view.LoadingView;

import java.util.Map;

public class VerifyFragment extends Fragment implements VerifyCallback {
    public Activity activity;
    public WebView webView;
    public View rootView;
    public FaceVerifier verifier;
    /**
     * Set while a face-auth start is in progress. goToAuthen refuses a second start while it is
     * true, and startFaceAuth clears it on every outcome of the bizCode lookup and the init
     * request.
     */
    public boolean authenticating = false;
    public LoadingView loadingView;
    /**
     * The WebView client writes this on every page start, and isAppPage reads it during
     * script-bridge calls. It is volatile because those calls arrive on a WebView thread rather
     * than the main thread.
     */
    public volatile String pageUrl = ApiClient.homeUrl;// 当前页面地址，JS接口只对本应用服务器的页面生效

    @Override
    public void onResume() {
        // Both application flags are one-shot: each one reloads the home page with the current
        // token and is then reset, so later resumes do not reload again. exitBtnClick sets isExit
        // before it opens the login screen.
        super.onResume();
        //点击修改身份，返回登录后重新刷新页面
        if(webView!=null && ((DemoApplication)(getActivity().getApplication())).isModifyIdentity){
            webView.loadUrl(ApiClient.homeUrl  + getLoginTokenParam());
            ((DemoApplication)(getActivity().getApplication())).isModifyIdentity=false;
        }
        if(webView!=null && ((DemoApplication)(getActivity().getApplication())).isExit){
            webView.loadUrl(ApiClient.homeUrl  + getLoginTokenParam());
            ((DemoApplication)(getActivity().getApplication())).isExit=false;
        }
    }

    @Override
    public void onAuthNotSubmitted(String message) {
        Log.d("***renlian***","未认证，表示没有提交记录。");
    }

    @Override
    public void onAuthProcessing(String message) {
        Log.d("***renlian***","认证中，表示已提交认证，系统正在审核认证资料。");
    }

    @Override
    public void onAuthPassed(String message) {

        // Reloads the home page with the current token after a passed result. onAuthFailed does
        // the same, while the not-submitted and processing results only log.
        webView.loadUrl(ApiClient.homeUrl + getLoginTokenParam());
        Log.d("***renlian***","认证通过，表示最近一次提交的认证资料通过审核，当前认证任务完结。");
    }

    @Override
    public void onAuthFailed(String message) {
        webView.loadUrl(ApiClient.homeUrl + getLoginTokenParam());
        Log.d("***renlian***","认证不通过，表示最近一次提交的认证资料未通过审核，当前认证任务还可以继续发起提交。");
    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Kept for onCreateView, which casts it to MainActivity to get the chrome client, so this
        // fragment must be hosted by MainActivity.
        this.activity = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so no layout params from the container are applied.
        rootView = inflater.inflate(R.layout.fragment2, null);
        webView = rootView.findViewById(R.id.webview);
        loadingView = rootView.findViewById(R.id.loading);
        // Runtime permissions exist from API 23 on. The request is made on the host activity with
        // request code 123, so the result is delivered to that activity.
        if (Build.VERSION.SDK_INT >= 23) {
            String[] mPermissionList = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA};
            ActivityCompat.requestPermissions(getActivity(), mPermissionList, 123);
        }
        webView.getSettings().setJavaScriptEnabled(true);
        // Exposes this fragment's @JavascriptInterface methods to page scripts as the object
        // android, which is why each of those methods checks isAppPage first.
        webView.addJavascriptInterface(this, "android");
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
        webView.getSettings().setGeolocationEnabled(true);//开启定位
        webView.setWebChromeClient(((MainActivity)activity).getopenFileWebChromeClient());
        webView.getSettings().setAllowFileAccess(true);//可以读取文件
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);  //允许JS自动打开窗口
        webView.getSettings().setLoadsImagesAutomatically(true);//支持自动加载图片
        webView.getSettings().setDefaultTextEncodingName("utf-8"); //设置编码格式
        webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);//缓存机制
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setDatabaseEnabled(true);
        // This later call takes the place of the LOAD_DEFAULT set above, so pages load without the
        // HTTP cache.
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        Log.d("***", ApiClient.homeUrl);
        // Replaces the client set above. This one keeps pageUrl current for isAppPage and hides
        // the loading view when the main page fails to load.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                pageUrl = url;
            }

            //处理网页加载失败时
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // On API 23 and later, the request-based overload below handles errors, and its
                // super call reaches this overload for main-frame failures. The version check
                // stops this overload from hiding the loading view a second time there.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    loadingView.setVisibility(View.GONE);
                }
            }

            @RequiresApi(api = Build.VERSION_CODES.M)
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                // Failed sub-resources such as images are ignored; only a failed main document
                // hides the loading view.
                if (request.isForMainFrame()) {  //判断是否是主界面
                    loadingView.setVisibility(View.GONE);
                }
            }
        });
        // The token parameter starts with an ampersand, so ApiClient.homeUrl must already carry a
        // query string. For example, a stored token abc appends &ltoken=abc.
        webView.loadUrl(ApiClient.homeUrl + getLoginTokenParam());
        return rootView;
    }


    //页面是否来自本应用服务器（cdr.server）
    public final boolean isAppPage() {
        Uri page = Uri.parse(pageUrl), app = Uri.parse(ApiClient.SERVER);
        return app.getScheme().equalsIgnoreCase(page.getScheme()) && app.getEncodedAuthority().equalsIgnoreCase(page.getEncodedAuthority());
    }

    @JavascriptInterface
    public void exitBtnClick() {
        if (!isAppPage()) return;
        ((DemoApplication)(getActivity().getApplication())).isExit=true;
                // Because isExit is set, onResume reloads the home page when this fragment
                // resumes. After these removals, that reload carries an empty ltoken unless a new
                // login stores one.
                PrefsUtil.remove(getActivity(),"isLogin");
                PrefsUtil.remove(getActivity(),"LoginToken");
                PrefsUtil.remove(getActivity(),"name");
                PrefsUtil.remove(getActivity(),"pass");
                clearCookies(getActivity());
                Log.d("**getActivity***",""+getActivity());
                // The host can react to logout only if it implements LogoutListener; LoginActivity
                // is started either way.
                if(getActivity() instanceof LogoutListener){
                    Log.d("**getActivity***",""+getActivity());
                    ((LogoutListener)getActivity()).tuichu();
                }
                startActivity(new Intent(getActivity(), LoginActivity.class));
    }
    /**
     * Replaces the backslash-u escape text for = and & with the plain characters, so URLs inside
     * the server response get their query separators back before JSON parsing. Other escapes are
     * left as they are.
     */
    public final String unescapeUrl(String url){
        Log.d("替换前",url);
        url = url.replace("\\u003d","=");
        url = url.replace("\\u0026","&");
        Log.d("替换后",url);
        return url;
    }
    @JavascriptInterface
    public void goGDCX() {
        if (!isAppPage()) return;
        Log.d("*****","goGDCX");
        // Request code 11 identifies the result when it comes back, and the ApiClient.gdcxUrl
        // address gets the same ampersand token suffix as the home page.
        startActivityForResult(new Intent(getActivity(),WebActivityNew.class).
                putExtra("url",ApiClient.gdcxUrl  + getLoginTokenParam()),11);
    }

    @JavascriptInterface
    public void goToAuthen() {
        if (!isAppPage()) return;
        Log.d("aaaa","asdasdasd");
        // Guards against repeated taps from the page. startFaceAuth also sets the flag itself, so
        // it holds even when that method is called directly.
        if(authenticating){
            ToastUtil.showLong(getActivity(), "实名认证进行中...");
        }else{
            authenticating = true;
            startFaceAuth();
        }
    }

    //修改身份
    @JavascriptInterface
    public void goToModifyIdentity() {
        if (!isAppPage()) return;
        startActivity(new Intent(getActivity(), ModifyIdentityActivty.class));
    }

    //登录后带ltoken参数
    public String getQueryToken() {
        // Question-mark form, for a URL that has no query yet; startFaceAuth appends further
        // parameters after it with ampersands. With no stored token the value is empty, which
        // gives ?ltoken=.
        return "?ltoken="+((String) PrefsUtil.get(getActivity(),"LoginToken",""));
    }

    //登录后带ltoken参数
    public String getLoginTokenParam() {
        // Ampersand form, appended to URLs that already have a query. An empty stored token gives
        // &ltoken=.
        return "&ltoken="+((String) PrefsUtil.get(getActivity(),"LoginToken",""));
    }

    //开始人脸认证
    public final void startFaceAuth() {
        authenticating = true;
        // The bizCode comes from the verification SDK for this device. Without it no init request
        // is made, and the flag is cleared at once.
        final String bizCode = ServiceFactory.build().getBizCode(getActivity());
        if (TextUtils.isEmpty(bizCode)) {
            authenticating = false;
            Log.e("alipayVerify", "无法获取bizCode");
            ToastUtil.show(getActivity(), "无法获取bizCode");
        } else {
            // The init URL is built from authInitUrl, the login token, fixed platform and device
            // values, the bizCode and a fixed alpverify returnUrl.
            ApiClient.request(getActivity(), ApiClient.authInitUrl+getQueryToken()
                    + "&platform=app&devices=android&bizCode="+bizCode+"&returnUrl=alpverify://main?queryResult=true", null, new ApiClient.ResponseCallback() {
                @Override
                public void onSuccess(String response, Gson jsonParser) {
                    // The response text is unescaped before parsing. code must equal the string 1
                    // for success; any other value shows msg. On success, data is read as a nested
                    // map that holds certifyId and certifyUrl.
                    Map<String, Object> map = (Map<String, Object>) JSON.parse(unescapeUrl(response));
                    if("1".equals(map.get("code").toString())){
                        authenticating = false;
                        String data = map.get("data").toString();
                        Map<String, String> map1 = (Map<String, String>) map.get("data");
                        Log.d("alipayVerify-init",data);//返回的data数据在map里面
                        // Without an injected verifier, the success path only logs, so setVerifier
                        // must be called before the page triggers authentication. The flag is
                        // already cleared at this point, so a new start is allowed while the
                        // verifier runs.
                        if (verifier != null) {
                            Log.d("alipayVerify-certifyId",map1.get("certifyId"));
                            Log.d("alipayVerify-certifyUrl",map1.get("certifyUrl"));
                            verifier.onStartFaceForNewAlipay(bizCode,map1.get("certifyId"),map1.get("certifyUrl"), VerifyFragment.this);
                        }
                    }else {
                        authenticating = false;
                        Log.e("alipayVerify-init",map.get("msg").toString());
                        ToastUtil.show(VerifyFragment.this.getActivity(), map.get("msg").toString());

                    }
                }

                @Override
                public void onFailure(String error) {
                    Log.e("alipayVerify-init",error);
                    // A network or server failure clears the flag so the page can try again, and
                    // the error text is shown.
                    authenticating = false;
                    ToastUtil.show(VerifyFragment.this.getActivity(), error);
                }
            });

        }

    }

    public void setVerifier(FaceVerifier verifier) {
        this.verifier = verifier;
    }

    //移除cookies
    public void clearCookies(Context context) {
        // The sync manager instance is created first. Then session cookies and all remaining
        // cookies are removed from the process-wide CookieManager, which affects every WebView in
        // the app.
        CookieSyncManager.createInstance(webView.getContext());
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        cookieManager.removeSessionCookie();
        cookieManager.removeAllCookie();
    }

    public void hideLoading(){
        if (loadingView.getVisibility() == View.VISIBLE) {
            loadingView.setVisibility(View.GONE);//隐藏loading控件
        }
    }
}

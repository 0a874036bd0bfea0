/*
 * Acts as a WebView chrome client that forwards load progress to a ProgressListener and answers
 * page file inputs with a system content chooser. onShowFileChooser keeps the page's callback in
 * multiFileCallback and starts the chooser from the given activity with request code 1. The
 * activity's result handling must then deliver the chosen Uris to that callback.
 */
package app.verify.web;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import app.verify.listener.ProgressListener;

//覆盖webView中webChromeClient的onShowFileChooser()这个函数
public class FileChooserClient extends WebChromeClient {
    public ValueCallback<Uri> singleFileCallback;
    public ValueCallback<Uri[]> multiFileCallback;
    public String[] mimeTypes = new String[]{"image/gif", "image/jpg", "image/jpeg", "image/bmp", "image/png", "audio/*", "video/mp4"};
    public Activity activity;
    public ProgressListener progressListener;
    public FileChooserClient(Activity activity,ProgressListener progressListener) {
        this.activity = activity;
        this.progressListener = progressListener;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        if(progressListener!=null){
            progressListener.refreshProgress(newProgress);
        }
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                                     FileChooserParams fileChooserParams) {
        Log.d("****","openFileChooser4");
        multiFileCallback = filePathCallback;
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("*/*");
        intent.putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes);
        // Returning true tells the WebView that the callback will be invoked later, with a value
        // or null, before another chooser can be shown.
        activity.startActivityForResult(Intent.createChooser(intent,"File Chooser"),1);
        return true;

    }
}

/*
 * Fetches a URL with the shared request parameters and saves the body as a file in the app's cache
 * directory.
 */
package app.legal.util;

import android.content.Context;

import org.xutils.http.RequestParams;
import org.xutils.x;

import java.io.File;

import app.legal.ApiClient;
import app.legal.callback.FileCallback;

/** Downloads a file into the app cache on the API's cookie session; the callback runs on the main thread. */
public class FileDownloader {

    public static void download(String url, Context ctx, FileCallback<File> cb) {
        RequestParams params = ApiClient.params(url);
        // The name comes from the current time in milliseconds, so each call writes a new file;
        // two downloads started in the same millisecond share one path.
        params.setSaveFilePath(new File(ctx.getCacheDir(), "download_" + System.currentTimeMillis()).getPath());
        x.http().get(params, cb);
    }
}

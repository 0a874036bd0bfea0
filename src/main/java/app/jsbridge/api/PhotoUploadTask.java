package app.jsbridge.api;

import android.util.Log;

import app.report.ReportLogger;
import app.rp.bridge.CallbackRegistry;
import app.rp.bridge.PhotoCache;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.common.auth.OSSFederationCredentialProvider;
import com.alibaba.sdk.android.oss.common.auth.OSSFederationToken;
import com.alibaba.sdk.android.oss.internal.OSSAsyncTask;
import com.alibaba.sdk.android.oss.model.ObjectMetadata;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;

import hybrid.web.core.event.ZimJSEventDispatcher;
import hybrid.web.core.result.ApiResult;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class PhotoUploadTask extends BridgeApi {

    private static final String TAG = "PhotoUploadTask";
    /**
     * Key used both for PhotoCache lookups and for the CallbackRegistry entry of the running task.
     */
    private String photoId;

    /**
     * The credential provider reads these fields each time it builds a token, so their values at
     * that moment are used.
     */
    String accessKey;
    String accessSecret;
    String accessToken;
    String bucketName;
    String expiration;
    String endPoint;
    /**
     * Joined to fileName with no separator, so path "p/" and file "x.jpg" give object key
     * "p/x.jpg".
     */
    private String objectPath;
    private String photoType;
    private String filePath;
    private String fileName;
    /**
     * Digest from PhotoCache; appended to the source URL only when not null.
     */
    private String sign;
    /**
     * Set by createOssClient; upload dereferences it, so upload must run only after a non-null
     * return.
     */
    public OSSClient ossClient = null;

    /**
     * Always returns true; the real result reaches resultCallback later, either from
     * createOssClient or from the upload callbacks.
     */
    @Override
    public boolean handle(String message) {
        // The parameters carry access credentials, so only their size is logged
        Log.i(TAG, "rpApiImpl.params:" + (message != null ? message.length() + " chars" : "null"));
        JSONObject obj;
        // If a key is missing, getString throws and the remaining keys are not read, so those
        // fields keep earlier values (null on a new instance) and createOssClient may then report
        // PARAMS_MISSING.
        try {
            obj = new JSONObject(message);
            photoType = obj.getString("photoType");
            Log.i(TAG, "photoType=" + photoType);
            photoId = obj.getString("photoId");
            accessKey = obj.getString("accessKey");
            accessSecret = obj.getString("accessSecurect");
            accessToken = obj.getString("accessToken");
            bucketName = obj.getString("bucketName");
            expiration = obj.getString("expiration");
            endPoint = obj.getString("endPoint");
            objectPath = obj.getString("path");
        } catch (JSONException e1) {
            e1.printStackTrace();
        }

        filePath = PhotoCache.getInstance().getPath(photoId);
        sign = PhotoCache.getInstance().getMd5(photoId);
        // "/data/p1.jpg" gives "p1.jpg"; a path with no slash gives null.
        fileName = filePath == null ? null : lastPathSegment(filePath);

        // Only logged; the upload itself uses filePath.
        String virtualPath = filePath == null ? null : PhotoCache.getInstance().formatKey(photoId);
        Log.i(TAG, "file.virtualPath:" + virtualPath);
        // On a null return createOssClient has already reported the error, so nothing else is done
        // here.
        if (createOssClient() != null) {
            upload();
        }
        return true;
    }

    public void upload() {
        Log.i(TAG, "oss =" + ossClient);
        PutObjectRequest putRequest = new PutObjectRequest(bucketName, objectPath + fileName, filePath);
        putRequest.setProgressCallback(new OSSProgressCallback<PutObjectRequest>(){
            @Override
            public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {
                Log.d("PutObject", "currentSize: " + currentSize + " totalSize: " + totalSize);
                // Each progress step sends the sent and expected byte counts as strings, but only
                // while a page context exists.
                final ApiResult res=new ApiResult();
                res.addData("totalBytesSent",currentSize+"");
                res.addData("totalBytesExpectedToSend",totalSize+"");
                res.setSuccess();
                if(pageContext!=null) {
                    ZimJSEventDispatcher.dispatchEvent(pageContext, "rpUploadProgress", res.toJsonString());
                }
            }
        } );
        ObjectMetadata metadata = new ObjectMetadata();
        // The content type is always image/jpeg, whatever the file holds.
        metadata.setContentType("image/jpeg");
        putRequest.setMetadata(metadata);
        OSSAsyncTask<PutObjectResult> uploadTask = ossClient.asyncPutObject(putRequest, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>(){
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result){
                Log.d("PutObject", "UploadSuccess");
                CallbackRegistry.getInstance().unregister(photoId);
                String sourceUrl=  "oss://" + bucketName + ":" + objectPath + fileName;
                if(sign!=null) {
                    String signs= "sign=" + sign;
                    try {
                        // UTF-8 is always available on the platform; if encoding ever failed, the
                        // unencoded text would be appended.
                        signs= URLEncoder.encode(signs,"UTF-8");
                    } catch (UnsupportedEncodingException e) {

                    }
                    sourceUrl+="@"+signs;
                }
                JSONObject wvJson = new JSONObject();
                try {
                    wvJson.put("photoType", photoType);
                    wvJson.put("sourceUrl", sourceUrl);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                String wvResult = wvJson.toString();
                Log.i(TAG, "onSuccess.wvResult:" + wvResult);
                resultCallback.success(wvResult);
            }

            @Override
            public void onFailure(PutObjectRequest request, ClientException clientException, ServiceException serviceException){
                CallbackRegistry.getInstance().unregister(photoId);
                // The error result omits errorMsg, unlike the PARAMS_MISSING case.
                ApiResult res=new ApiResult();
                res.addData("photoType",photoType);
                res.addData("photoId",photoId);
                resultCallback.error(res);
                // 请求异常。
                if (clientException != null) {
                    // 客户端异常，例如网络异常等。
                    clientException.printStackTrace();
                    ReportLogger.reportException("RPException", "RPUpload", "oss upload fail.", "local exception", clientException.getMessage(), null);
                }
                if (serviceException != null) {
                    // 服务端异常。
                    Log.e("ErrorCode", serviceException.getErrorCode());
                    Log.e("RequestId", serviceException.getRequestId());
                    Log.e("HostId", serviceException.getHostId());
                    Log.e("RawMessage", serviceException.getRawMessage());
                    // Only the service error code is reported; the request and host ids are only
                    // logged.
                    ReportLogger.reportException("RPException", "RPUpload", "oss upload fail.", "service exception", serviceException.getErrorCode(), null);
                }
            }
        });
        // The task handle is stored under photoId so other code can reach it; both callbacks
        // remove it.
        CallbackRegistry.getInstance().register(photoId, uploadTask);
    }

    public OSS createOssClient() {
        // filePath is part of the check, so a photo with no cached path also yields
        // PARAMS_MISSING.
        if(accessKey!=null &&accessSecret!=null &&accessToken!=null &&expiration!=null && filePath!=null && endPoint!=null) {
            OSSFederationCredentialProvider ossAuthCredentialsProvider = new OSSFederationCredentialProvider() {
                @Override
                public OSSFederationToken getFederationToken() {
                        return new OSSFederationToken(accessKey, accessSecret, accessToken, expiration);
                }
            };
            ClientConfiguration conf = new ClientConfiguration();
            // 15-second connect and socket timeouts, up to 5 concurrent requests and 2 retries per
            // failed request.
            conf.setConnectionTimeout(15 * 1000);
            conf.setSocketTimeout(15 * 1000);
            conf.setMaxConcurrentRequest(5);
            conf.setMaxErrorRetry(2);
            ossClient = new OSSClient(context, endPoint, ossAuthCredentialsProvider, conf);
            return ossClient;
        }
        // The error is sent only when a callback is set; null is returned either way so handle
        // skips the upload.
        if (resultCallback != null) {
            final ApiResult res=new ApiResult();
            res.addData("errorMsg","PARAMS_MISSING");
            res.addData("photoType",photoType);
            res.addData("photoId",photoId);
            resultCallback.error(res);
        }
        return null;
    }

    /**
     * "a/b/c.jpg" gives "c.jpg", "a/" gives an empty string, and "c.jpg" gives null.
     */
    public String lastPathSegment(String path) {
        int idx = path.lastIndexOf("/");
        if (idx != -1) {
            return path.substring(idx + 1);
        }
        return null;
    }
}

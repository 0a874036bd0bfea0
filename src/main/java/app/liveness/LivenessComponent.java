/*
 * Runs one face liveness step of an identity check. start turns the step JSON and VerifyConfig
 * into an AuthContext parameter bundle, optionally primes local face comparison from a reference
 * picture, and starts BIO_FACE capture. The AuthCallback sends a finished capture to
 * handleSuccess, which retries on a failed comparison or builds the image JSON and uploads it on a
 * worker thread, and sends errors to handleFailure. getFailReason reads verifyLimited and
 * hasError, flags that reportEvent sets from the cloud event reply on another thread. Every
 * outcome reaches the LivenessCallback as a JSON object carrying an errorCode.
 */
package app.liveness;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import app.verify.config.VerifyConfig;
import app.verify.rp.FaceFeatureExtractor;
import app.report.ReportLogger;
import app.rp.bridge.CloudApi;
import app.rp.bridge.ImageBytesDecoder;
import app.rp.bridge.StringUtils;

import com.alibaba.security.biometrics.AuthContext;
import com.alibaba.security.biometrics.face.auth.result.ActionResult;
import com.alibaba.security.biometrics.face.auth.result.ImageResult;
import com.alibaba.security.biometrics.face.auth.result.LivenessResult;
import com.alibaba.security.biometrics.facerecognition.IFaceRecognizer;

import app.face.config.FaceParamsHelper;

import java.util.HashMap;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LivenessComponent {
    private VerifyConfig authParams;
    /**
     * Comparison retries used so far, checked against retryCount in handleSuccess.
     */
    int attemptCount = 0;
    int retryCount = 0;
    /**
     * Set from the step in start; when false, no movement images are added to the upload.
     */
    private boolean needActionImage = true;
    private LivenessCallback listener;

    public void start(Context context, JSONObject stepItem, VerifyConfig config, LivenessCallback callback) {
        this.listener = callback;
        this.authParams = config;
        Log.d("LivenessComponet", "stepItem: " + stepItem.names());
        //活体信息配置

        FaceParamsHelper params = new FaceParamsHelper();
        params.resetDefaults();
        Bundle inBundle = params.getParams();

        //导航信息
        boolean nav = stepItem.optBoolean("showNav");
        //是否需要眼球追踪
        boolean needGaze = stepItem.optBoolean("needGaze");

        //是否需要返回动作图
        needActionImage = stepItem.optBoolean("needActionImage", true);

        //动作个数
        JSONArray array = stepItem.optJSONArray("bioStepsEx");
        // bioStepsEx wins whenever present; bioSteps is read only when it is missing.
        if (array == null) {
            array = stepItem.optJSONArray("bioSteps");
        }
        if (null != array) {
            // The action count is the step count, so [1, 3] gives 2.
            inBundle.putInt("KEY_ACTION_COUNT", array.length());

            if (array.length() == 1) {
                // With a single action, detection of a wrong action is switched off.
                inBundle.putBoolean("K_DETECT_WRONG_ACTION", false);
            }

            if (array.length() > 0) {
                int[] array2 = new int[array.length()];
                for (int i = 0; i < array.length(); i++) {
                    try {
                        array2[i] = array.getInt(i);
                    } catch (JSONException e) {
                        // An entry that is not an integer leaves 0 in its slot; the array keeps
                        // the full step length.
                        continue;
                    }
                }
                inBundle.putIntArray("K_STRATEGY", array2);
            }
        }

        inBundle.putBoolean("STEP_NAV", nav);
        inBundle.putBoolean("K_LESS_IMAGE_MODE", true);
        inBundle.putBoolean("KEY_STEP_ADJUST", needGaze);

        inBundle.putBoolean("SHOW_CHECK_DIALOG", true);

        // The key is written only for a non-empty livenessConfig, so otherwise the helper's
        // default remains.
        if (config.livenessConfig != null && !config.livenessConfig.isEmpty()) {
            inBundle.putString("livenessConfig", config.livenessConfig);
        }

        if (!StringUtils.isEmpty(config.bizId)) {
            params.getParams().putString("KEY_USERNAME", config.bizId);
        }

        boolean needUserConfirm = stepItem.optBoolean("needUserConfirm");

        // A missing retryCount reads as 0, which disables comparison retries in handleSuccess.
        retryCount = stepItem.optInt("retryCount");

        final AuthContext auth = new AuthContext(context);
        boolean enableLocalVerify = false;

        // 本地人脸比对模块是否存在
        try {
            // Whether the recognizer class loads decides whether the local comparison branch below
            // runs at all.
            Class.forName("com.alibaba.security.biometrics.facerecognition.IFaceRecognizer");
            enableLocalVerify = true;
        } catch (ClassNotFoundException e) {
            enableLocalVerify = false;
        }

        if (enableLocalVerify) {
            IFaceRecognizer recognizer = null;
            // Local comparison is turned on in the bundle only when this flag is set, the first
            // referpic entry has piccontent, a recognizer is created and extractFeature succeeds
            // with picsign and piccontent; a missing JSON key throws JSONException and skips the
            // whole setup.
            if (stepItem.optBoolean("localAccelerateOpen")) {
                try {
                    JSONObject assistObj = stepItem.getJSONObject("jsonAssist");
                    if (null != assistObj) {
                        JSONArray referPic = assistObj.getJSONArray("referpic");
                        if (null != referPic && referPic.length() > 0) {
                            String pic = ((JSONObject) referPic.get(0)).getString("piccontent");
                            if (null != pic) {
                                FaceFeatureExtractor extractor = new FaceFeatureExtractor(config.modelPath);
                                recognizer = extractor.initRecognizer(context);
                                if (null != recognizer
                                        && extractor.extractFeature(((JSONObject) referPic.get(0)).getString("picsign"), pic)) {
                                    inBundle.putString("KEY_FACEMODEL_PATH", config.modelPath);
                                    inBundle.putByteArray("K_FACE_RECOGNIZE_TEMLATE_DATA", extractor.getFaceFeature().getFeature());
                                    inBundle.putBoolean("K_FACE_R_ENABLE", true);
                                }
                            }
                        }
                    }
                } catch (JSONException e) {
                }
            }
            // The recognizer is attached whenever initRecognizer returned one, even when feature
            // extraction failed and K_FACE_R_ENABLE was never set.
            if (null != recognizer) {
                auth.setFaceRecognizer(recognizer);
            }
        }

        // accelerateEnabled is forced on, so handleSuccess adds refImage, localImage and faceRect
        // for captures started here; debugMode follows needActionImage.
        config.accelerateEnabled = true;
        config.debugMode = needActionImage;
        this.authParams = config;
        AuthContext.AuthCallback authCallback = new AuthContext.AuthCallback() {
            @Override
            public void a(Bundle resultData) {
            }

            @Override
            public void a(AuthContext authContext, String step, Bundle bundle) {
            }

            @Override
            public void onEvent(Bundle response) {
                // 将回调信息上报
                HashMap<String, Object> logInfo = new HashMap<>();
                // Every key of the event bundle is forwarded to ReportLogger; a null bundle
                // reports nothing.
                if (response != null) {
                    Set<String> keySet = response.keySet();
                    for (String key : keySet) {
                        logInfo.put(key, response.get(key));
                    }
                    ReportLogger.reportInfo(logInfo);
                }
            }

            @Override
            public void onError(AuthContext authContext, int errorCode, Bundle bundle) {
                // The result may be missing on error; handleFailure then falls back to errorCode
                // 3.
                final LivenessResult result = (LivenessResult) bundle.getSerializable("K_RESULT_DATA");
                handleFailure(authContext, result);
                //失败回调
            }

            @Override
            public void onFinish(AuthContext authContext, Bundle bundle) {
                final LivenessResult result = (LivenessResult) bundle.getSerializable("K_RESULT_DATA");
                handleSuccess(authContext, result);
                //采集完成回调
            }

            @Override
            public int getFailReason(AuthContext authContext, Bundle bundle) {
                // Answers 1 when the event reply marked the check as limited and 2 when that reply
                // failed; otherwise it starts a fresh event report and answers 0, and that
                // report's outcome only shows in later calls and in handleFailure.
                if (verifyLimited)
                    return 1;
                else if (hasError)
                    return 2;
                else
                    reportEventAsync();
                return 0;
            }
        };
        auth.start(AuthContext.AuthType.BIO_FACE, params.copyParams(), authCallback);
    }

    private void handleSuccess(AuthContext authContext, LivenessResult result) {
        // Retries while the comparison fails and fewer than retryCount - 1 retries are used: with
        // retryCount 3 the first two failures send FACE_ERROR_KEY 0 and retry, and the third
        // failure falls through to the upload below.
        if (result.getRecognizeResult() == 0 && attemptCount < (retryCount - 1)) {
            attemptCount++;
            Bundle b = new Bundle();
            b.putInt("FACE_ERROR_KEY", 0);
            authContext.sendRequest(b);
            return;
        }

        ImageResult qi = result.getQi();
        // Without the quality image there is no main picture, and the step ends with errorCode 3.
        if (qi == null) {
            JSONObject errInfo = new JSONObject();
            try {
                errInfo.put("errorCode", 3);
            } catch (JSONException e) {
            }
            listener.onError(errInfo);
            return;
        }

        String faceData = qi.getP();
        String keyData = result.getK();

        byte[] rawImage = ImageBytesDecoder.decode(faceData, keyData);
        Log.d("LivenessComponet", "big image size: " + rawImage.length);
        String encodedImage = "base64://" + ImageBytesDecoder.encodeBase64(rawImage);

        final JSONObject resultJson = new JSONObject();
        try {
            // Comparison values go into the JSON only for results 0 or 1, so a capture without
            // local comparison carries no K_FACE_R_ENABLE or score.
            if (result.getRecognizeResult() == 1 || result.getRecognizeResult() == 0) {
                int recognizeResult = result.getRecognizeResult();
                float recognizeResultScore = result.getRecognizeResultScore();
                resultJson.put("K_FACE_R_ENABLE", recognizeResult);
                resultJson.put("recognizeResultScore", recognizeResultScore);
            }
            resultJson.put("bigImage", encodedImage);

            int smallImageMode = 1;
            resultJson.put("smallImageMode", smallImageMode);

            //动作图
            if (needActionImage) {
                // Actions without images are skipped, but numbering follows the list position, so
                // images on actions 0 and 2 give movement_1 and movement_3.
                for (int i = 0; i < result.getAs().size(); i++) {
                    ActionResult act = result.getAs().get(i);
                    if (act.getIs().isEmpty()) continue;
                    String actionName = actionName(act.getAt());

                    JSONObject element = new JSONObject();
                    element.put("type", actionName);
                    // Only the last image of each action is sent, always under image_1.
                    byte[] image = ImageBytesDecoder.decode(act.getIs().get(act.getIs().size() - 1).getP(), keyData);
                    Log.d("LivenessComponet", "action image size: " + image.length);
                    encodedImage = "base64://" + ImageBytesDecoder.encodeBase64(image);
                    element.put(String.format("image_%d", 1), encodedImage);

                    resultJson.put(String.format("movement_%d", i + 1), element);
                }
            }//动作图 end

            if (authParams.accelerateEnabled) {
                byte[] gi = ImageBytesDecoder.decode(result.getGi().getP(), keyData);
                Log.d("LivenessComponet", "global image size: " + gi.length);
                String globalImage = "base64://" + ImageBytesDecoder.encodeBase64(gi);
                resultJson.put("refImage", globalImage);

                byte[] li = ImageBytesDecoder.decode(result.getLi().getP(), keyData);
                Log.d("LivenessComponet", "local image size: " + li.length);
                String localImage = "base64://" + ImageBytesDecoder.encodeBase64(li);
                resultJson.put("localImage", localImage);

                //人脸框
                int[] faceRect = result.getQi().getFr();
                // Four coordinates are joined with commas; a missing or differently sized array
                // leaves faceRect out.
                if (faceRect != null && faceRect.length == 4) {
                    String faceInfo = String.format("%d,%d,%d,%d", faceRect[0], faceRect[1], faceRect[2], faceRect[3]);
                    resultJson.put("faceRect", faceInfo);
                }
            }

            resultJson.put("verifyToken", authParams.verifyToken);

        } catch (JSONException e) {
        }
        // 在后台线程上传结果
        new Thread(new Runnable() {
            @Override
            public void run() {
                uploadResult(resultJson);
            }
        }) {
        }.start();
    }

    private void uploadResult(JSONObject resultJson) {
        // The result JSON is wrapped as one element named Biometric of type JsonType.
        JSONObject element = new JSONObject();
        try {
            element.put("name", "Biometric");
            element.put("value_meta", "JsonType");
            element.put("value", resultJson);

            HashMap<String, String> hashMap = new HashMap<>();
            hashMap.put("verify_token", authParams.verifyToken);

            //构造元素元数据集合
            JSONArray elementsJson = new JSONArray();
            //将JSON对象添加到JSON数组中
            elementsJson.put(element);
            // The elements array travels as a JSON string next to verify_token.
            hashMap.put("elements", elementsJson.toString());
            hashMap.put("REQUEST_TYPE", "POST");
            String apiResponse = CloudApi.request("alibaba.security.jaq.rp.cloud.upload", hashMap);
            Log.d("LivenessComponet", apiResponse);

            JSONObject uploadResponse = new JSONObject(apiResponse);
            JSONObject uploadStatus = uploadResponse.getJSONObject("upload_status");
            if (uploadStatus == null) {
                uploadResponse.put("errorCode", -2);
                listener.onError(uploadResponse);
                return;
            }
            if (uploadStatus == null) {
                uploadResponse.put("errorCode", -2);
                listener.onError(uploadResponse);
                return;
            }
            // Only the status name UPLOAD_STATUS_SUCCESS counts as success; the whole reply goes
            // to onSuccess with errorCode 0, any other name to onError with errorCode 3.
            String status = uploadStatus.getString("name");
            if (status != null && status.equals("UPLOAD_STATUS_SUCCESS")) {
                uploadResponse.put("errorCode", 0);
                listener.onSuccess(uploadResponse);
            } else {
                uploadResponse.put("errorCode", 3);
                listener.onError(uploadResponse);
            }
        } catch (Exception e) {
            e.printStackTrace();
            JSONObject errInfo = new JSONObject();
            try {
                errInfo.put("errorCode", 3);
            } catch (JSONException e1) {
            }
            listener.onError(errInfo);
        }
    }

    /**
     * Maps the known action codes to names; any other code is sent as its decimal text, so 4
     * becomes "4".
     */
    private String actionName(int action) {
        switch (action) {
            case 1:
                return "Blink";
            case 2:
                return "OpenMouth";
            case 3:
                return "ShakeHead";
            case 10:
                return "RaiseHeadDown";
            case 11:
                return "KeepStill";
            default:
                break;
        }
        return String.valueOf(action);
    }

    private void handleFailure(AuthContext authContext, LivenessResult result) {
        JSONObject errInfo = new JSONObject();
        try {
            // The event flags take priority over the result code, and errorCode 5 is delivered
            // through onSuccess, not onError.
            if (verifyLimited || hasError) {
                errInfo.put("errorCode", 5);
                listener.onSuccess(errInfo);
            } else if (result != null) {
                // Result code 159 becomes errorCode 4 through onCancel; code 162 becomes errorCode
                // 5 through onSuccess; any other code becomes errorCode 3 through onError.
                if (result.getR() == 159) {
                    errInfo.put("errorCode", 4);
                    listener.onCancel(errInfo);
                } else if (result.getR() == 162) {
                    errInfo.put("errorCode", 5);
                    listener.onSuccess(errInfo);
                } else {
                    errInfo.put("errorCode", 3);
                    listener.onError(errInfo);
                }
            } else {
                errInfo.put("errorCode", 3);
                listener.onError(errInfo);
            }
        } catch (JSONException e) {
        }
    }

    /**
     * Written by the event-report thread and read in the AuthContext callbacks; volatile makes the
     * write visible there. Once set, neither flag is cleared again.
     */
    private volatile boolean verifyLimited = false;
    private volatile boolean hasError = false;

    /**
     * Sends event_code "1" with the verify token on a new thread, because CloudApi.request returns
     * only after the reply arrives.
     */
    private void reportEventAsync() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                HashMap<String, String> hashMap = new HashMap<>();
                hashMap.put("verify_token", authParams.verifyToken);
                hashMap.put("event_code", "1");
                reportEvent(hashMap);
            }
        }).start();
    }

    private void reportEvent(HashMap<String, String> hashMap) {
        String apiResponse = CloudApi.request("alibaba.security.jaq.rp.cloud.event", hashMap);
        Log.d("LivenessComponet", apiResponse);

        try {
            JSONObject uploadResponse = new JSONObject(apiResponse);
            // A reply without the event response object or its result object sets hasError.
            JSONObject uploadStatus = uploadResponse.optJSONObject("alibaba_security_jaq_rp_cloud_event_response");
            if (null == uploadStatus) {
                hasError = true;
                return;
            }
            uploadResponse = uploadStatus.optJSONObject("result");
            if (null == uploadResponse) {
                hasError = true;
                return;
            }

            // A missing verify_limited_flag counts as true; only an explicit false leaves both
            // flags unchanged.
            if (uploadResponse.optBoolean("verify_limited_flag", true)) {
                verifyLimited = true;
            }
        } catch (JSONException e) {
            // A reply that is not valid JSON also sets hasError.
            hasError = true;
        }
    }
}

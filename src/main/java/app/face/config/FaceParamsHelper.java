/*
 * Collects face liveness detection settings as keyed entries in an inherited Android Bundle. A new
 * instance starts from the fixed values written by resetDefaults. fromBundle copies caller entries
 * over those values and then fills unset keys from KEY_ACTION_COUNT, which reads as 2 when absent.
 * Last, it applies any JSON string stored under "livenessConfig" through applyJsonConfig. Because
 * the JSON step runs last, its values replace both the defaults and the caller's entries. The
 * defaults derived from the action count, however, use the count as it stood before the JSON was
 * read.
 */
package app.face.config;

import android.os.Bundle;

import app.detect.chain.BundleHolder;
import app.detect.chain.StringCodec;
import app.detect.image.DetectParams;
import app.detect.image.FrameData;
import app.detect.log.Logger;

import org.json.JSONObject;

/**
 * Setting holder whose values are read and written by string key in the inherited Bundle.
 */
public class FaceParamsHelper extends BundleHolder implements FrameData {
    /**
     * Every new instance starts from the default values, so a bare constructor gives a usable
     * configuration.
     */
    public FaceParamsHelper() {
        resetDefaults();
    }

    /**
     * Writes only the keys present in the JSON and leaves every other entry as it was. Flag fields
     * are JSON integers where 1 means true and any other number means false, so {"soundOn":2}
     * stores false. A non-numeric flag or broken JSON throws to the outer catch and skips every
     * field after it, leaving the config partly updated.
     */
    public static void applyJsonConfig(String jsonConfig, FaceParamsHelper config) {
        try {
            JSONObject jsonObject = new JSONObject(jsonConfig);
            if (jsonObject.has("brightnessReverse")) {
                config.getParams().putBoolean("KEY_ACTIVITY_BRIGNTHNESS_REVERSE", jsonObject.getInt(
                        "brightnessReverse") == 1);
            }

            if (jsonObject.has("actionCount")) {
                config.getParams().putInt("KEY_ACTION_COUNT", jsonObject.getInt("actionCount"));
            }

            if (jsonObject.has("orientation")) {
                config.getParams().putInt("KEY_ACTIVITY_ORIENTATION",
                        jsonObject.getInt("orientation"));
            }

            if (jsonObject.has("lessImageMode")) {
                config.getParams().putBoolean("K_LESS_IMAGE_MODE",
                        jsonObject.getInt("lessImageMode") == 1);
            }
            if (jsonObject.has("soundOn")) {
                config.getParams().putBoolean("K_SOUNDON", jsonObject.getInt("soundOn") == 1);
            }
            if (jsonObject.has("showSoundSwitch")) {
                config.getParams().putBoolean("K_SHOW_SOUND_SWITCH",
                        jsonObject.getInt("showSoundSwitch") == 1);
            }

            if (jsonObject.has("detectWrongAction")) {
                config.getParams().putBoolean("K_DETECT_WRONG_ACTION",
                        jsonObject.getInt("detectWrongAction") == 1);
            }

            if (jsonObject.has("actions")) {
                try {
                    // actions are given as pipe-separated integer ids
                    String actionStr = jsonObject.getString("actions");
                    // The pipe is escaped because split takes a regular expression. For example
                    // "1|3|5" becomes [1, 3, 5].
                    String[] acs = actionStr.split("\\|");
                    int[] motions = new int[acs.length];
                    for (int i = 0; i < acs.length; i++) {
                        // A token that is not an integer, including the single empty token from
                        // "", throws here, so K_STRATEGY keeps its earlier value.
                        motions[i] = Integer.parseInt(acs[i]);
                    }
                    // Written only after every token has parsed, so a bad list never leaves a
                    // partial array.
                    config.getParams().putIntArray("K_STRATEGY", motions);
                } catch (Throwable t) {
                    t.printStackTrace();
                }
            }

            if (jsonObject.has("displayWaitingView")) {
                config.getParams().putBoolean("K_NEED_DISPLAY_WAITING_VIEW",
                        jsonObject.getInt("displayWaitingView") == 1);
            }

            if (jsonObject.has("showNav")) {
                config.getParams().putBoolean("STEP_NAV",
                        jsonObject.getInt("showNav") == 1);
            }

            if (jsonObject.has("username")) {
                config.getParams().putString("KEY_USERNAME",
                        jsonObject.getString("username"));
            }
            if (jsonObject.has("recognizeEnable")) {
                config.getParams().putBoolean("K_FACE_R_ENABLE", jsonObject.getInt("recognizeEnable") == 1);
            }
            if (jsonObject.has("recognizeModelPath")) {
                config.getParams().putString("KEY_FACEMODEL_PATH", jsonObject.getString("recognizeModelPath"));
            }
            if (jsonObject.has("recognizeTemplateFeature")) {
                // The inner catch means a bad template string is printed and skipped without
                // affecting keys already written.
                try {
                    String str = jsonObject.getString("recognizeTemplateFeature");
                    byte[] data = StringCodec.toBytes(str);
                    config.getParams().putByteArray("K_FACE_RECOGNIZE_TEMLATE_DATA", data);
                } catch (Throwable t) {
                    t.printStackTrace();
                }

            }
        } catch (Throwable t) {
            t.printStackTrace();
            // The raw JSON is logged so the failing input can be seen next to the stack trace.
            Logger.log("jsonConfig=" + jsonConfig);
        }
    }

    /**
     * Returns a new config built in layers: defaults, then caller entries, then count-derived
     * defaults, then JSON overrides.
     */
    public static FaceParamsHelper fromBundle(Bundle params) {
        FaceParamsHelper config = new FaceParamsHelper();
        config.resetDefaults();
        if (params != null) {
            // Caller entries overwrite same-named defaults. A null bundle leaves only the
            // defaults.
            config.getParams().putAll(params);
        }
        // fill in defaults that depend on the configured action count
        if (config.getParams().getInt("KEY_ACTION_COUNT", 2) == 1) {
            // With exactly one action, step adjust and sound default to off, but only where the
            // caller gave no value.
            if (!config.getParams().containsKey("KEY_STEP_ADJUST")) {
                config.getParams().putBoolean("KEY_STEP_ADJUST", false);
            }
            if (!config.getParams().containsKey("K_SOUNDON")) {
                config.getParams().putBoolean("K_SOUNDON", false);
            }
        } else if (config.getParams().getInt("KEY_ACTION_COUNT", 2) != 0) {
            // Only a count of exactly 2 turns sound on by default. Other non-zero counts such as 3
            // or -1 leave both keys untouched.
            if (config.getParams().getInt("KEY_ACTION_COUNT", 2) == 2 && !config.getParams().containsKey("K_SOUNDON")) {
                config.getParams().putBoolean("K_SOUNDON", true);
            }
        } else {
            // A count of 0 forces step adjust on, overwriting any value the caller supplied, while
            // sound only defaults to off.
            config.getParams().putBoolean("KEY_STEP_ADJUST", true);
            if (!config.getParams().containsKey("K_SOUNDON")) {
                config.getParams().putBoolean("K_SOUNDON", false);
            }
        }

        if (!config.getParams().containsKey("K_FACE_IMG_CHECK_ENABLE")) {
            // Image checking defaults to on for one or more actions and to off for 0 or any
            // negative count.
            if (config.getParams().getInt("KEY_ACTION_COUNT", 2) >= 1) {
                config.getParams().putBoolean("K_FACE_IMG_CHECK_ENABLE", true);
            } else {
                config.getParams().putBoolean("K_FACE_IMG_CHECK_ENABLE", false);
            }
        }

        if (!config.getParams().containsKey("KEY_FACE_RECOGNIZE_RETRY")) {
            // Recognition retry uses the same rule as image checking: on for a count of 1 or more,
            // off otherwise.
            if (config.getParams().getInt("KEY_ACTION_COUNT", 2) >= 1) {
                config.getParams().putBoolean("KEY_FACE_RECOGNIZE_RETRY", true);
            } else {
                config.getParams().putBoolean("KEY_FACE_RECOGNIZE_RETRY", false);
            }
        }

        if (!config.getParams().containsKey("K_SHOW_SOUND_SWITCH")) {
            // The sound switch defaults to shown only when the count is exactly 2, so a count of 3
            // hides it.
            config.getParams().putBoolean("K_SHOW_SOUND_SWITCH", config.getParams().getInt("KEY_ACTION_COUNT", 2) == 2);
        }

        if (!config.getParams().containsKey("K_DETECT_WRONG_ACTION")) {
            config.getParams().putBoolean("K_DETECT_WRONG_ACTION", true);
        }

        if (!config.getParams().containsKey("K_LESS_IMAGE_MODE")) {
            config.getParams().putBoolean("K_LESS_IMAGE_MODE", true);
        }
        // The JSON pass runs after every default above, so a JSON actionCount does not change the
        // defaults already derived from the count.
        if (config.getParams().containsKey("livenessConfig")) {
            applyJsonConfig(config.getParams().getString("livenessConfig"), config);
        }
        return config;

    }


    /**
     * Negative counts are ignored and the previous value stays.
     */
    public void setLiveActionCount(int count) {
        if (count >= 0) {
            params.putInt("KEY_LIVE_ACTION_COUNT", count);
        }
    }

    public void setStepNav(boolean step) {
        params.putBoolean("STEP_NAV", step);
    }

    public void setSdkType(int sdkType) {
        params.putInt("SDK_TYPE", sdkType);
    }

    public void setUpdateConfig(boolean update) {
        params.putBoolean("KEY_UPDATE_CONFIG", update);
    }

    public void setUploadImg(boolean uploadImg) {
        params.putBoolean("KEY_UPLOAD_IMG", uploadImg);
    }

    public String getAppId() {
        return params.getString("KEY_APP_ID");
    }

    public String getDeviceId() {
        return params.getString("KEY_DEVICEID");
    }

    public String getSceneId() {
        return params.getString("KEY_SCENEID");
    }

    public String getUid() {
        return params.getString("KEY_UID");
    }

    /**
     * Clearing first makes sure no caller or JSON entry survives a reset. The DetectParams values
     * are read each time this runs.
     */
    public void resetDefaults() {
        params.clear();
        setStepNav(true);
        setSdkType(2);
        setLiveActionCount(2);
        setUpdateConfig(false);
        setUploadImg(false);
        params.putInt("KEY_MIN_QUALITY", 25);
        params.putInt("K_TIMEOUT", DetectParams.timeoutSeconds);
        params.putInt("K_NF_T", DetectParams.noFaceThreshold);
        params.putInt("KEY_MINE_THRESHHOLD", DetectParams.failThreshold);
        params.putInt("K_RT_THRESHOLD", DetectParams.retryCount);
        params.putInt("K_IMAGE_STRATEGY", 1);
        params.putFloat("KEY_ACTIVE_ACTION_THRESHOLD", DetectParams.activeActionThreshold);
        params.putFloat("KEY_NOTACTIVE_ACTION_THRESHOLD", DetectParams.notActiveActionThreshold);
        params.putFloat("KEY_YAW_THRESHOLD", DetectParams.yawThreshold);
        params.putFloat("KEY_PITCH_THRESHOLD", DetectParams.pitchThreshold);
        params.putInt("KEY_COMPRESS_QUALITY", 75);
        params.putInt("KEY_SENSORDATA_INTERVALS", 0);
        params.putBoolean("K_REFLECT_CHECKON", false);
    }

    @Override
    public String toString() {
        // The fixed suffix labels the SDK_TYPE numbers for anyone reading the dump.
        return "FaceParamsHelper:" + params.toString() + ";(SDK_TYPE_MEGVII = 0, SDK_TYPE_HISIGN = 1)";
    }
}

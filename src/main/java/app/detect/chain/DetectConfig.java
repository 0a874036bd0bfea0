/*
 * Holds the tuning values for face detection as public, non-static fields with defaults, so each
 * instance can be read or assigned field by field. The setters for timeout, yaw, pitch and minimum
 * face size write straight into their fields, and toString reports every field for logging.
 */
package app.detect.chain;

/**
 * 人脸检测器配置参数类<br>
 */
public class DetectConfig {

  /**
   * The field initializers below supply every default, so a freshly built config already has all
   * eleven values set.
   */
  public DetectConfig() {
  }

  /**
   * 最小光照阀值
   */
  public int minBrightness = 80;

  public void setMinBrightness(int minBrightness) {
    // 空实现，不修改配置
  }

  /**
   * 最大光照阀值
   */
  public int maxBrightness = 170;

  public void setMaxBrightness(int maxBrightness) {
    // 空实现，不修改配置
  }

  /**
   * 运动模糊阀值
   */
  public float motionBlur = 0.1f;

  public void setMotionBlur(float motionBlur) {
    // 空实现，不修改配置
  }

  /**
   * 高斯模糊阀值
   */
  public float gaussianBlur = 0.08f;

  public void setGaussianBlur(float gaussianBlur) {
    // 空实现，不修改配置
  }

  /**
   * 识别超时时间
   */
  public long timeout = 10000L;

  public void setTimeout(long timeout) {
    this.timeout = timeout;
  }

  /**
   * yaw,左右转头，弧度angle，0.17弧度约为10度<br>
   */
  public float yawAngle = 0.17f;

  /**
   * The value is in radians, like the default 0.17 in yawAngle, not degrees.
   */
  public void setYawAngle(float yawAngle) {
    this.yawAngle = yawAngle;
  }

  /**
   * pitch,上下点头，弧度angle，0.17弧度约为10度<br>
   */
  public float pitchAngle = 0.17f;

  public void setPitchAngle(float pitchAngle) {
    this.pitchAngle = pitchAngle;
  }

  /**
   * 人脸在图片中最小尺寸，默认值为150<br>
   */
  public float minFaceSize = 150;

  /**
   * The default of 150 is stored as a float; callers comparing against pixel sizes get a float
   * comparison.
   */
  public void setMinFaceSize(float minFaceSize) {
    this.minFaceSize = minFaceSize;
  }

  /**
   * 眨眼阈值, 默认是0.3<br>
   */
  public float eyeOpenThreshold = 0.3f;

  /**
   * 嘴巴张开阈值, 默认0.4
   */
  public float mouthOpenThreshold = 0.4f;

  /**
   * 完整度阈值
   */
  public float integrity = 0.9f;

  public void setVerbose(boolean bool) {
    // 空实现，不修改配置
  }

  @Override
  public String toString() {
    // Lists all eleven fields in declaration order; a newly added field only shows up in logs if
    // it is appended here by hand.
    return "DetectConfig [minBrightness="
        + minBrightness
        + ", maxBrightness="
        + maxBrightness
        + ", motionBlur="
        + motionBlur
        + ", gaussianBlur="
        + gaussianBlur
        + ", timeout="
        + timeout
        + ", yawAngle="
        + yawAngle
        + ", pitchAngle="
        + pitchAngle
        + ", minFaceSize="
        + minFaceSize
        + ", eyeOpenThreshold="
        + eyeOpenThreshold
        + ", mouthOpenThreshold="
        + mouthOpenThreshold
        + ", integrity="
            + integrity
            + "]";
  }
}

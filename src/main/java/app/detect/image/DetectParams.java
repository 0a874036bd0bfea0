/*
 * Holds defaults for the detection library as static, mutable fields, so every caller in the
 * process shares one copy. A change made anywhere is seen everywhere until it is set again.
 */
package app.detect.image;

/**
 * 人脸检测算法库参数
 */
public class DetectParams {

  /**
   * 动作阈值（KEY_ACTIVE_ACTION_THRESHOLD 的默认值）
   */
  public static float activeActionThreshold = 1.1f;

  /**
   * 错误动作阈值（KEY_NOTACTIVE_ACTION_THRESHOLD 的默认值）
   */
  public static float notActiveActionThreshold = 1.5f;

  /**
   * 无人脸阈值（K_NF_T 的默认值）
   */
  public static int noFaceThreshold = 5;

  /**
   * 摇头角度阈值（KEY_YAW_THRESHOLD 的默认值）
   */
  public static float yawThreshold = 0.1f;

  /**
   * 抬头角度阈值（KEY_PITCH_THRESHOLD 的默认值）
   */
  public static float pitchThreshold = 0.1f;

  /**
   * 人脸识别失败最大重试次数
   */
  public static int retryCount = 4;

  /**
   * 动作失败次数上限（KEY_MINE_THRESHHOLD 的默认值）
   */
  public static int failThreshold = 1;

  /**
   * 检测超时秒数（K_TIMEOUT 的默认值）
   */
  public static int timeoutSeconds = 40;

  /**
   * 人脸最小重试次数
   */
  public static int minRetry = 3;

  /**
   * A separate lower brightness limit; it is not linked to DetectConfig.minBrightness, whose
   * default is 80.
   */
  public static float minBrightness = 40;

  /**
   * 是否开启日志打印
   */
  public static boolean logEnabled = false;

  /**
   * 是否开始调试日志
   */
  public static boolean debugEnabled = false;
}

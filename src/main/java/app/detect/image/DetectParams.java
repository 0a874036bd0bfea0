package app.detect.image;

/**
 * 人脸检测算法库参数
 */
public class DetectParams {

  /**
   * 灰度处理缩放比例
   */
  public static float scaleFactor = 1.1f;

  /**
   * 人脸区域最大比例
   */
  public static float maxScale = 1.5f;

  /**
   * 跳帧
   */
  public static int frameSkip = 5;

  /**
   * 检测算法模糊系数
   */
  public static float blurRadius = 0.1f;

  /**
   * 锐度系数
   */
  public static float sharpness = 0.1f;

  /**
   * 人脸识别失败最大重试次数
   */
  public static int retryCount = 4;

  /**
   * 旋转步数
   */
  public static int rotateStep = 1;

  /**
   * 采样次数
   */
  public static int sampleSize = 40;

  /**
   * 人脸最小重试次数
   */
  public static int minRetry = 3;

  /**
   * Like every field here, this is static and writable. A change applies to all later uses in the
   * process.
   */
  public static float minFaceSizeDp = 40;

  /**
   * 是否开启日志打印
   */
  public static boolean logEnabled = false;

  /**
   * 是否开始调试日志
   */
  public static boolean debugEnabled = false;
}

package app.detect.image;

/**
 * 帧数据标记接口
 */
public interface FrameData {
}

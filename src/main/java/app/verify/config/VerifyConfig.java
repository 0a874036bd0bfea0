/*
 * Holds the token, model path and liveness settings passed to the liveness component.
 */
package app.verify.config;

/**
 * 刷脸验证配置项
 */
public class VerifyConfig {
    public String verifyToken;
    public String modelPath;
    public String bizId;

    public String livenessConfig;
    public boolean accelerateEnabled;

    public boolean debugMode;
}

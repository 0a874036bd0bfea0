package security.core;

/**
 * 所有插件接口的基接口
 */
public interface Plugin {

}

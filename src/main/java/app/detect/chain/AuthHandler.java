package app.detect.chain;

import com.alibaba.security.biometrics.AuthContext;

/**
 * 责任链处理节点
 */
public abstract class AuthHandler {

  /** 下一个处理器 */
  public AuthHandler next;

  /** 当前的认证上下文容器 */
  public AuthContext authContext;

  public AuthHandler() {
  }

  /**
   * 获取下一个处理器
   *
   * @return 处理器
   */
  public AuthHandler getNext() {
    return next;
  }

  /**
   * 在后面追加响应处理链
   *
   * @param handler 待追加的处理节点
   */
  public void append(AuthHandler handler) {
    // A null handler is ignored. Appending a node already in the chain makes a loop, and this walk
    // never ends.
    if (handler == null) return;

    AuthHandler f = this;
    while (f.next != null) {
      f = f.next;
    }
    f.next = handler;
  }

  /**
   * 该处理器是否可以处理当前的认证类型 <br>
   * 如果不能处理则会自动传递给下一个处理器
   *
   * @param authContext 认证上下文容器
   * @return 是否可以处理
   */
  public abstract boolean canHandle(AuthContext authContext);

  /**
   * 获取认证上下文容器
   *
   * @return 容器
   */
  public AuthContext getAuthContext() {
    return authContext;
  }

  /**
   * 设置认证上下文容器
   *
   * @param authContext 待设置的容器
   */
  public void setAuthContext(AuthContext authContext) {
    this.authContext = authContext;
  }

  /**
   * 处理当前节点 必须由子类重写。
   *
   * @param authContext 认证上下文容器
   * @return 当前节点是否处理完成
   */
  public abstract boolean handle(AuthContext authContext);

  /**
   * 处理逻辑包装
   *
   * @param authContext 认证上下文容器
   * @return 当前节点是否处理完成
   */
  public boolean process(AuthContext authContext) {
    boolean resultHandler = false;
    // Only a node that accepts the context marks it PROCESSING and stores it.
    if (canHandle(authContext)) {
      authContext.setState(AuthContext.AuthState.PROCESSING);
      // Stored before handle() so getAuthContext() returns this context during handling.
      setAuthContext(authContext);
      resultHandler = handle(authContext);
    }

    // The chain stops at the first node whose handle() returns true.
    if (!resultHandler && getNext() != null) {
      return getNext().process(authContext);
    }

    // Reached only by the node where the chain stops, so PROCESS_END is set once per call.
    authContext.setState(AuthContext.AuthState.PROCESS_END);
    return resultHandler;
  }
}

/*
 * A chain node that never claims work, so process passes straight through it: on to the next node,
 * or returning false at the end.
 */
package app.detect.chain;

import com.alibaba.security.biometrics.AuthContext;

/**
 * 默认处理类，直接忽略
 */
public class FallbackHandler extends AuthHandler {
  @Override
  public boolean canHandle(AuthContext authContext) {
    return false;
  }

  @Override
  public boolean handle(AuthContext authInput) {
    return false;
  }
}

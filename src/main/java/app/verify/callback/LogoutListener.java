/*
 * One no-argument callback that the host implements; it returns nothing.
 */
package app.verify.callback;

/**
 * 退出登录监听，宿主 Activity 可实现。
 */
public interface LogoutListener {
    void tuichu();
}

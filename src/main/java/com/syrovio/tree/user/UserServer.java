/*
 * Contract for account operations covering login state, the current cached user, login and logout,
 * registration, verification codes, and password reset or change. The asynchronous operations
 * report back through a LoginBack passed as the last argument.
 */
package com.syrovio.tree.user;

public interface UserServer {
    /**
     * 是否登录
     */
    boolean isLogin();

    /**
     * 获取当前登录用户
     */
    CacheUser getCurrentUser();

    /**
     * 登录
     */
    void login(String name, String pw, LoginBack back);

    /**
     * 退出登录
     */
    void logout();

    /**
     * 注册
     */
    public void register(String name, String phone, String mail, String pass, String pass2, LoginBack back);

    /**
     * 获取验证码
     */
    void requestCode(String account, LoginBack back);

    /**
     * 验证并重置密码
     */
    void resetPw(String account, String code, String newPw, LoginBack back);

    /**
     * 修改密码
     */
    void changePw(String pw, String pw2, String timestamp, String sign, LoginBack back);


}

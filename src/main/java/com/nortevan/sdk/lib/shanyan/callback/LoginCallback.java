/*
 * Results arrive as a GoatUser with a message, as a failure code with a message, or as an
 * exception.
 */
package com.nortevan.sdk.lib.shanyan.callback;

import com.nortevan.bean.GoatUser;

/**
 * 一键登录或一键绑定的结果
 */
public interface LoginCallback {

    void onLoginSuccess(String msg, GoatUser user);

    void onLoginFailure(int code, String msg);

    void onLoginError(Exception e);
}

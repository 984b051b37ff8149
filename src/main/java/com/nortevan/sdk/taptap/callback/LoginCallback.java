/*
 * Receives a TapTap login's outcome: success with user, failure code and message, or exception.
 */
package com.nortevan.sdk.taptap.callback;

import com.nortevan.bean.GoatUser;

/**
 * TapTap 登录结果（TapTap 授权后已用其 token 在后台登录）
 */
public interface LoginCallback {
    void onLoginSuccess(String msg, GoatUser user);

    void onLoginFailure(int code, String msg);

    void onLoginError(Exception e);
}

/*
 * Real-name verification screen whose header back button is always hidden.
 */
package com.nortevan.sdk.ui.fgts.realname;

/**
 * 登录实名认证，必须完成认证，不能关闭
 */
public class LoginRealNameFgt extends BasicRealNameFgt {

    @Override
    public boolean hideLeftButton() {
        return true;
    }
}

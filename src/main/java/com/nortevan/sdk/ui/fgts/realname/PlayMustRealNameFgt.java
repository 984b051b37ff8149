/*
 * Real-name verification screen for play that always hides its back button.
 */
package com.nortevan.sdk.ui.fgts.realname;

/**
 * 游戏强制实名认证，必须完成认证，不能关闭
 */
public class PlayMustRealNameFgt extends BasicRealNameFgt {

    @Override
    public boolean hideLeftButton() {
        return true;
    }
}

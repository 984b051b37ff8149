package com.nortevan.sdk.ui.fgts.realname;

/**
 * 支付实名认证。The argument "showCloseBtn" shows the back button; without arguments it is hidden.
 */
public class PayRealNameFgt extends BasicRealNameFgt {

    @Override
    public boolean hideLeftButton() {
        return getArguments() == null || !getArguments().getBoolean("showCloseBtn");
    }
}

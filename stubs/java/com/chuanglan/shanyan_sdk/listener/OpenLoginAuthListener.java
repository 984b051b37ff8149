package com.chuanglan.shanyan_sdk.listener;

/**
 * Stand-in for a result listener of the one-key phone login (闪验) service, an outside sign-in
 * this build does not carry. The result is a JSON string.
 */
public interface OpenLoginAuthListener {
    void getOpenLoginAuthStatus(int code, String result);
}

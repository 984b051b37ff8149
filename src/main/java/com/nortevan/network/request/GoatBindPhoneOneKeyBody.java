package com.nortevan.network.request;

/**
 * 一键绑定手机。token is the one-key login token.
 */
public class GoatBindPhoneOneKeyBody {
    private String token;
    private String type;

    public GoatBindPhoneOneKeyBody(String token, String type) {
        this.token = token;
        this.type = type;
    }
}

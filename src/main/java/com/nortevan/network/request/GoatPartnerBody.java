package com.nortevan.network.request;

/**
 * 第三方登录。Callers pass the partner ("WeChat") first and its JSON payload ({"code":..}) second.
 */
public class GoatPartnerBody {
    private String partner;
    private String data;
    private String mode;

    public GoatPartnerBody(String partner, String data, String mode) {
        this.partner = partner;
        this.data = data;
        this.mode = mode;
    }
}

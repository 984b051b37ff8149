package com.nortevan.network.request;

/**
 * 登录。Callers pass the type ("goat" with {"account","password"}, "phone" with {"token"}) first and
 * the JSON payload second.
 */
public class GoatThirdLoginBody {
    private String type;
    private String data;

    public GoatThirdLoginBody(String type, String data) {
        this.type = type;
        this.data = data;
    }
}

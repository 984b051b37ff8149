package com.nortevan.network.request;

/**
 * 实名认证。data is the JSON text {"realName","idCard"}; type is "idCard".
 */
public class GoatAuthenticationsBody {
    private String data;
    private String type;
    private String mode;

    public GoatAuthenticationsBody(String data, String type, String mode) {
        this.data = data;
        this.type = type;
        this.mode = mode;
    }
}

/*
 * Request body for UserService.bindWechat (user/bind/wechat); there are no getters, so the fields
 * are read only when Gson builds the JSON.
 */
package com.nortevan.network.request;

/**
 * 绑定微信。code is the WeChat auth code.
 */
public class GoatBindWechatBody {
    private String code;
    private String type;
    private String mode;

    public GoatBindWechatBody(String code, String type, String mode) {
        this.code = code;
        this.type = type;
        this.mode = mode;
    }
}

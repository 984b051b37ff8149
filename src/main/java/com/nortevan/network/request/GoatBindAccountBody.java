/*
 * Request body for UserService.bindAccount, posted to user/bind/account and answered with a
 * GoatUser; the five constructor arguments fill the fields in the same order.
 */
package com.nortevan.network.request;

/**
 * 绑定账号
 */
public class GoatBindAccountBody {
    private String account;
    private String password;
    private String type;
    private String userType;
    private String mode;

    public GoatBindAccountBody(String account, String password, String type, String userType, String mode) {
        this.account = account;
        this.password = password;
        this.type = type;
        this.userType = userType;
        this.mode = mode;
    }
}

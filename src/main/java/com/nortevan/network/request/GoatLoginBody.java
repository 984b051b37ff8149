/*
 * Account and password login body for AuthService.login (auth/login), which answers with a
 * GoatUser.
 */
package com.nortevan.network.request;

/**
 * 账号密码登录
 */
public class GoatLoginBody {
    private String account;
    private String password;
    private String mode;

    public GoatLoginBody(String account, String password, String mode) {
        this.account = account;
        this.password = password;
        this.mode = mode;
    }
}

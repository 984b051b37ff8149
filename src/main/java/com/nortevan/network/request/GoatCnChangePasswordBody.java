package com.nortevan.network.request;

/**
 * 修改密码。The caller passes the bound phone, the new password and the SMS code.
 */
public class GoatCnChangePasswordBody {
    private String phone;
    private String newPassword;
    private String code;

    public GoatCnChangePasswordBody(String phone, String newPassword, String code) {
        this.phone = phone;
        this.newPassword = newPassword;
        this.code = code;
    }
}

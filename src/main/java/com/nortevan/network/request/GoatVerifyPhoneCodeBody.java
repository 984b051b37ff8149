/*
 * Body of UserService.verifyPhoneCode (user/phone/verify); unlike GoatSendSMSBody it has no region
 * or mode field.
 */
package com.nortevan.network.request;

/**
 * 校验短信验证码。The caller passes the SMS type ("check_old").
 */
public class GoatVerifyPhoneCodeBody {
    private String phone;
    private String code;
    private String smsType;

    public GoatVerifyPhoneCodeBody(String phone, String code, String smsType) {
        this.phone = phone;
        this.code = code;
        this.smsType = smsType;
    }
}

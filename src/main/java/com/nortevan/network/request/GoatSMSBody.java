package com.nortevan.network.request;

/**
 * 手机验证码登录。Callers pass the region ("86"), the phone and the SMS code.
 */
public class GoatSMSBody {
    private String region;
    private String phone;
    private String code;
    private String mode;

    public GoatSMSBody(String region, String phone, String code, String mode) {
        this.region = region;
        this.phone = phone;
        this.code = code;
        this.mode = mode;
    }
}

package com.nortevan.network.request;

/**
 * 绑定手机号。Callers pass the region ("86"), the phone and the SMS code.
 */
public class GoatBindPhoneBody {
    private String region;
    private String phone;
    private String code;
    private String type;
    private String mode;

    public GoatBindPhoneBody(String region, String phone, String code, String type, String mode) {
        this.region = region;
        this.phone = phone;
        this.code = code;
        this.type = type;
        this.mode = mode;
    }
}

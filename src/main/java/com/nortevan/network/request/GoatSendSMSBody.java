package com.nortevan.network.request;

/**
 * 发送短信。Callers pass the region ("86"), the phone and the SMS type ("", "change", "check_old",
 * "change_bind").
 */
public class GoatSendSMSBody {
    private String region;
    private String phone;
    private String mode;
    private String smsType;

    public GoatSendSMSBody(String region, String phone, String mode, String smsType) {
        this.region = region;
        this.phone = phone;
        this.mode = mode;
        this.smsType = smsType;
    }
}

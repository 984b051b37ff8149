package com.nortevan.network.request;

/**
 * 换绑手机号。The caller passes the region ("86"), the new phone, the code sent to it and the code
 * already checked on the old phone.
 */
public class GoatChangePhoneBody {
    private String region;
    private String newPhone;
    private String newCode;
    private String oldCode;

    public GoatChangePhoneBody(String region, String newPhone, String newCode, String oldCode) {
        this.region = region;
        this.newPhone = newPhone;
        this.newCode = newCode;
        this.oldCode = oldCode;
    }
}

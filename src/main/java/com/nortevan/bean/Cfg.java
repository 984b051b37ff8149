/*
 * Holds the start-up configuration that Gson fills from the backend's JSON, each field bound to
 * the key in its SerializedName. No setters exist, so values change only by parsing a new
 * response. A key missing from the response leaves its field at the Java default: 0, null or
 * false.
 */
package com.nortevan.bean;

import com.google.gson.annotations.SerializedName;

/**
 * The SDK configuration that the backend returns at start.
 */
public class Cfg {
    /**
     * Declared as an int, so the key must arrive as a number; a JSON boolean here makes Gson fail
     * to parse the config.
     */
    @SerializedName("is_show_privacy")
    private int isShowPrivacy;
    @SerializedName("agreement_terms_url")
    private String agreementTermsUrl;
    @SerializedName("team_of_service_url")
    private String teamOfServiceUrl;
    @SerializedName("privacy_agreement_url")
    private String privacyAgreementUrl;
    @SerializedName("cs_url")
    private String csUrl;
    @SerializedName("can_change_phone")
    private boolean canChangePhone;
    @SerializedName("can_register_common")
    private boolean canRegisterCommon;
    @SerializedName("can_visitor_login")
    private boolean canVisitorLogin;

    public int getIsShowPrivacy() {
        return isShowPrivacy;
    }

    public String getAgreementTermsUrl() {
        return agreementTermsUrl;
    }

    public String getTeamOfServiceUrl() {
        return teamOfServiceUrl;
    }

    public String getPrivacyAgreementUrl() {
        return privacyAgreementUrl;
    }

    public String getCsUrl() {
        return csUrl;
    }

    public boolean isCanChangePhone() {
        return canChangePhone;
    }

    public boolean isCanRegisterCommon() {
        return canRegisterCommon;
    }

    public boolean isCanVisitorLogin() {
        return canVisitorLogin;
    }
}

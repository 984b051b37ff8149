/*
 * Gson data holder for the user-info response. Fields are filled from the JSON keys given by the
 * annotations, and phone from the key matching its field name. Keys missing from the response keep
 * Java defaults: null strings, false flags and an authStatus of 0.
 */
package com.nortevan.bean;

import com.google.gson.annotations.SerializedName;

/**
 * 获取用户信息 返回vo
 *
 */
public class GoatUserInfo {
    /**
     * goat 号
     */
    @SerializedName("goat")
    private String goatAccount;
    /**
     * 手机号
     */
    private String phone;
    /**
     * 微信是否已经绑定
     */
    @SerializedName("weChat")
    private boolean isWeChatBind;
    /**
     * 人脸认证状态
     */
    @SerializedName("auth_status")
    private int authStatus;
    /**
     * 是否自动上报账号
     */
    @SerializedName("is_auto_report_account")
    private boolean isAutoReportAccount;

    /**
     * 是否有会员
     */
    @SerializedName("has_vip")
    private boolean hasVip;

    /**
     * 是否展示小红点
     */
    @SerializedName("has_red_dot")
    private boolean hasRedDot;

    /**
     * Filled from the JSON key vip_url. It is null when the response omits it.
     */
    @SerializedName("vip_url")
    private String vipUrl;

    public String getGoatAccount() {
        return goatAccount;
    }

    public void setGoatAccount(String goatAccount) {
        this.goatAccount = goatAccount;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    /**
     * Getter and setter names do not affect parsing. Gson reads and writes the fields directly,
     * using the annotated keys.
     */
    public boolean isWeChatBind() {
        return isWeChatBind;
    }

    public void setWeChatBind(boolean weChatBind) {
        isWeChatBind = weChatBind;
    }

    /**
     * A plain int from auth_status. The meaning of each value is defined by the server, not here.
     */
    public int getAuthStatus() {
        return authStatus;
    }

    public void setAuthStatus(int authStatus) {
        this.authStatus = authStatus;
    }

    public boolean isAutoReportAccount() {
        return isAutoReportAccount;
    }

    public void setAutoReportAccount(boolean autoReportAccount) {
        isAutoReportAccount = autoReportAccount;
    }

    public boolean isHasVip() {
        return hasVip;
    }

    public void setHasVip(boolean hasVip) {
        this.hasVip = hasVip;
    }

    public boolean isHasRedDot() {
        return hasRedDot;
    }

    public void setHasRedDot(boolean hasRedDot) {
        this.hasRedDot = hasRedDot;
    }

    public String getVipUrl() {
        return vipUrl;
    }

    public void setVipUrl(String vipUrl) {
        this.vipUrl = vipUrl;
    }
}

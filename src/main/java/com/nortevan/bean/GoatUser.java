/*
 * Holds the logged-in user that Gson parses from the backend; it has no setters. When a success
 * answer carries a GoatUser, ResponseCallback stores it in AccessUserStorage before the caller's
 * callback runs. BaseReq then reads the stored token for the authorization header.
 */
package com.nortevan.bean;

import com.google.gson.annotations.SerializedName;

/**
 * The logged-in user, as the backend returns it.
 */
public class GoatUser {
    @SerializedName("user_id")
    private String userId;
    /**
     * BaseReq sends it as "gt " plus this value; an empty or null token sends "" instead.
     */
    private String token;
    private String username;
    /**
     * 用户类型，注册上报时作为注册方式
     */
    @SerializedName("user_type")
    private String userType;
    /**
     * 注册来源
     */
    @SerializedName("source_type")
    private String sourceType;
    /**
     * 是否新创建的账号
     */
    @SerializedName("is_create")
    private boolean isCreate;
    /**
     * 是否已实名
     */
    @SerializedName("is_authentication")
    private boolean isAuthentication;

    public String getUserId() {
        return userId;
    }

    public String getToken() {
        return token;
    }

    public String getUsername() {
        return username;
    }

    public String getUserType() {
        return userType;
    }

    public String getSourceType() {
        return sourceType;
    }

    public boolean isCreate() {
        return isCreate;
    }

    public boolean isAuthentication() {
        return isAuthentication;
    }
}

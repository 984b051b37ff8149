/*
 * Plain holder for a cached login's user name, password and cache type, all filled through
 * setters.
 */
package com.nortevan.sdk.bean;

/**
 * A cached login for the account drop-down.
 */
public class GoatLoginAccount {
    private String username;
    /**
     * Null for cached phone logins; SelectUserItemAdapter uses this to choose cache type 3001 or
     * 3002 when deleting.
     */
    private String pwd;
    private int loginCacheType;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPwd() {
        return pwd;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }

    public void setLoginCacheType(int loginCacheType) {
        this.loginCacheType = loginCacheType;
    }
}

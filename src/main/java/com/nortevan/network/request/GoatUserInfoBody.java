package com.nortevan.network.request;

/**
 * 用户信息 / VIP点击。Callers pass the current role's server id and role id (or "", "").
 */
public class GoatUserInfoBody {
    private String serverId;
    private String roleId;

    public GoatUserInfoBody(String serverId, String roleId) {
        this.serverId = serverId;
        this.roleId = roleId;
    }
}

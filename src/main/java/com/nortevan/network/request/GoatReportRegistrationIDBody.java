package com.nortevan.network.request;

/**
 * 推送注册ID上报。The caller passes the user id, the push registration id, the push source, the role id
 * and the server id.
 */
public class GoatReportRegistrationIDBody {
    private String userId;
    private String registrationId;
    private int source;
    private String roleId;
    private String serverId;

    public GoatReportRegistrationIDBody(String userId, String registrationId, int source, String roleId, String serverId) {
        this.userId = userId;
        this.registrationId = registrationId;
        this.source = source;
        this.roleId = roleId;
        this.serverId = serverId;
    }
}

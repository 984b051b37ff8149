/*
 * Role report body for UserService.gameRole (user/role), whose answer carries no data. It adds the
 * server and role names and the mode to the ids that GoatUserInfoBody also sends.
 */
package com.nortevan.network.request;

/**
 * 角色上报
 */
public class GoatGameRoleBody {
    private String serverId;
    private String serverName;
    private String roleId;
    private String roleName;
    private String mode;

    public GoatGameRoleBody(String serverId, String serverName, String roleId, String roleName, String mode) {
        this.serverId = serverId;
        this.serverName = serverName;
        this.roleId = roleId;
        this.roleName = roleName;
        this.mode = mode;
    }
}

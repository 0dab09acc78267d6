// Stand-in for the host game shell's role (com.fenvoria.entity): the role the game reports; type is
// "create", "login" or "upLv", time in seconds.
package com.fenvoria.entity;

public class RoleInfo {
    private final String type;
    private final String serverId;
    private final String roleId;
    private final String roleName;
    private final String roleLevel;
    private final Long time;

    public RoleInfo(String type, String serverId, String roleId, String roleName, String roleLevel, Long time) {
        this.type = type;
        this.serverId = serverId;
        this.roleId = roleId;
        this.roleName = roleName;
        this.roleLevel = roleLevel;
        this.time = time;
    }

    public String getType() {
        return type;
    }

    public String getServerId() {
        return serverId;
    }

    public String getRoleId() {
        return roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public Long getTime() {
        return time;
    }
}

/*
 * Holds one snapshot of the player's role as the game fills it. DYBSDK.setData passes the submit
 * type, role id, name, level, server id and server name on to the channel's submitRoleData.
 */
package com.dorrivan.integrate.bean;

/**
 * The player's role, reported to the channel.
 */
public class SubmitExtraDataParams {
    /**
     * A string, like the role and server ids; it is handed to the channel without parsing.
     */
    private String roleLevel;
    private String roleId;
    private String roleName;
    private String roleVIPLevel;
    private String roleBalance;
    /**
     * Passed to the channel unchanged; it is 0 when the game never sets it.
     */
    private int submitType;
    private String serverName;
    private String serverId;
    private String society;
    private String rExInfo;

    public String getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public void setRoleVIPLevel(String roleVIPLevel) {
        this.roleVIPLevel = roleVIPLevel;
    }

    public void setRoleBalance(String roleBalance) {
        this.roleBalance = roleBalance;
    }

    public int getSubmitType() {
        return submitType;
    }

    public void setSubmitType(int submitType) {
        this.submitType = submitType;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public void setSociety(String society) {
        this.society = society;
    }

    public void setrExInfo(String rExInfo) {
        this.rExInfo = rExInfo;
    }
}

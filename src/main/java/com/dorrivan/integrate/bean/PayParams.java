/*
 * Holds one game order as plain string fields plus an integer count, all filled by the game
 * through setters. Only the order id, product name and money go to the channel's pay call. The
 * report to the report server also sends the product id, role id and server id.
 */
package com.dorrivan.integrate.bean;

/**
 * One order of the game, as handed to the channel's billing.
 */
public class PayParams {
    /**
     * Sent to the channel pay call and, after payment, to the report server as order_id.
     */
    private String orderId;
    private String serverId;
    private String serverName;
    /**
     * Reported as role_id together with server_id; a null value is posted as an empty string.
     */
    private String roleId;
    private String roleLevel;
    private String roleName;
    private String exchangeRate;
    private String roleBalance;
    private String roleVIPLevel;
    private String roleParty;
    /**
     * Kept as a string and sent unchanged, both to the channel and as the report's money field;
     * nothing here parses it or converts units.
     */
    private String money;
    /**
     * Reported as product_id; the channel pay call gets productName instead.
     */
    private String productId;
    private String productName;
    private String coinType;
    private String productDesc;
    /**
     * The only non-string field; it is 0 unless set.
     */
    private int count;
    private String rExInfo;

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public void setExchangeRate(String exchangeRate) {
        this.exchangeRate = exchangeRate;
    }

    public void setRoleBalance(String roleBalance) {
        this.roleBalance = roleBalance;
    }

    public void setRoleVIPLevel(String roleVIPLevel) {
        this.roleVIPLevel = roleVIPLevel;
    }

    public void setRoleParty(String roleParty) {
        this.roleParty = roleParty;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setCoinType(String coinType) {
        this.coinType = coinType;
    }

    public void setProductDesc(String productDesc) {
        this.productDesc = productDesc;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setrExInfo(String rExInfo) {
        this.rExInfo = rExInfo;
    }
}

/*
 * Carries the game role the game reports, filled through setters. It implements Serializable, so a
 * whole role can be written into an Intent or Bundle. A new object has enter type 0, which matches
 * none of the four listed types, so the game must set it. The same object also goes to the ad
 * wrappers' load and show calls.
 */
package com.nortevan.bean;

import java.io.Serializable;

/**
 * The game role that the game reports. Enter types: 10001 select server, 10002 create role,
 * 10003 enter game, 10004 level up.
 */
public class GoatRole implements Serializable {
    /**
     * Meant to hold one of 10001, 10002, 10003 or 10004; other values are not rejected here.
     */
    private int goatEnterType;
    private String goatServerId;
    private String goatServerName;
    private String goatRoleId;
    private String goatRoleName;
    /**
     * Both levels are plain ints and default to 0 until set.
     */
    private int goatRoleLevel;
    private int goatVipLevel;
    /**
     * The balance is text, unlike the int levels, so no number format is imposed on it.
     */
    private String goatBalance;
    private String goatPartyName;
    private String goatExt;

    public int getGoatEnterType() {
        return goatEnterType;
    }

    public void setGoatEnterType(int goatEnterType) {
        this.goatEnterType = goatEnterType;
    }

    public String getGoatServerId() {
        return goatServerId;
    }

    public void setGoatServerId(String goatServerId) {
        this.goatServerId = goatServerId;
    }

    public String getGoatServerName() {
        return goatServerName;
    }

    public void setGoatServerName(String goatServerName) {
        this.goatServerName = goatServerName;
    }

    public String getGoatRoleId() {
        return goatRoleId;
    }

    public void setGoatRoleId(String goatRoleId) {
        this.goatRoleId = goatRoleId;
    }

    public String getGoatRoleName() {
        return goatRoleName;
    }

    public void setGoatRoleName(String goatRoleName) {
        this.goatRoleName = goatRoleName;
    }

    public int getGoatRoleLevel() {
        return goatRoleLevel;
    }

    public void setGoatRoleLevel(int goatRoleLevel) {
        this.goatRoleLevel = goatRoleLevel;
    }

    public int getGoatVipLevel() {
        return goatVipLevel;
    }

    public void setGoatVipLevel(int goatVipLevel) {
        this.goatVipLevel = goatVipLevel;
    }

    /**
     * This field and the two after it have setters but no getters, so this class never reads them
     * back.
     */
    public void setGoatBalance(String goatBalance) {
        this.goatBalance = goatBalance;
    }

    public void setGoatPartyName(String goatPartyName) {
        this.goatPartyName = goatPartyName;
    }

    public void setGoatExt(String goatExt) {
        this.goatExt = goatExt;
    }
}

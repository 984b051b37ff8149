package com.jalnonex.proxy;

/**
 * The player's account and role data. Login fields come from Manager.onLogin, role fields from
 * updateExtraData. Numeric fields start as "0" so role reports and purchases work before the game
 * sends its role data.
 */
public class UserInfo {
    public String uid = "";
    public String token = "";
    public String name = "";

    public String guide_num = "0";
    public String role_id = "";
    public String role_create_time = "0";
    public String role_name = "";
    public String role_level = "0";
    public String server_id = "";
    public String server_name = "";
    public String balance = "0";
    public String vip_level = "0";
    public String gem_num = "0";
    public String attack_num = "0";
    public String extra_info = "";
    public String clan_name = "";
}

package com.nortevan.network.request;

/**
 * 注册账号。Also the answer of getRandomUserName, read with the getters.
 */
public class GoatRegisterInfoBody {
    private String username;
    private String password;

    public GoatRegisterInfoBody(String username, String password) {
        this.username = username;
        this.password = password;
    }

    public String getUsername() {
        return username;
    }

    public String getPassword() {
        return password;
    }
}

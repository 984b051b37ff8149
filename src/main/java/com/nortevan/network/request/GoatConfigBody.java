/*
 * Body of ConfigService.config, posted to config/sdk; gameKey and mode become its two JSON keys.
 */
package com.nortevan.network.request;

/**
 * 配置请求
 */
public class GoatConfigBody {
    private String gameKey;
    private String mode;

    public GoatConfigBody(String gameKey, String mode) {
        this.gameKey = gameKey;
        this.mode = mode;
    }
}

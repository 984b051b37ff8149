/*
 * Maps each backend service to its base URLs for four deployment environments, so a host can be
 * picked by service and environment name. getURL selects the column by name and falls back to the
 * release URL when a non-release column is empty.
 */
package com.nortevan.network;

public enum Domain {
    /**
     * Constructor arguments are in the order release, sandbox, prepare, feature.
     */
    CONFIG("https://api.sdk-platform.example", "https://apisandbox.sdk-platform.example", "https://api-pre.sdk-platform.example","https://api-feature.sdk-platform.example"),
    AUTH("https://api.sdk-platform.example", "https://apisandbox.sdk-platform.example", "https://api-pre.sdk-platform.example","https://api-feature.sdk-platform.example"),
    USER("https://api.sdk-platform.example", "https://apisandbox.sdk-platform.example", "https://api-pre.sdk-platform.example","https://api-feature.sdk-platform.example"),
    ORDER("https://api.sdk-platform.example", "https://apisandbox.sdk-platform.example", "https://api-pre.sdk-platform.example","https://api-feature.sdk-platform.example"),
    LOG("https://sdklog.sdk-platform.example", "https://sdklogsandbox.sdk-platform.example", "https://api-pre.sdk-platform.example","https://api-feature.sdk-platform.example"),

    REPORT("https://api.sdk-platform.example","https://apisandbox.sdk-platform.example", "https://api-pre.sdk-platform.example","https://api-feature.sdk-platform.example"),
    /**
     * An empty string marks an environment with no host of its own, and getURL then returns the
     * release URL instead.
     */
    REPORT_WS("wss://ws.sdk-platform.example:9090","wss://wssandbox.sdk-platform.example:9090","",""),
    //消息服务
    MSG("https://msgservice.sdk-platform.example","https://msgsandbox.sdk-platform.example", "",""),
    //广告服务
    AD("https://api.sdk-platform.example","https://apisandbox.sdk-platform.example", "",""),

    //日志服务
    LOG_HB("https://sdkhb.sdk-platform.example","https://sdkhb.sdk-platform.example", "",""),
    ;

    private String release;
    private String sandbox;
    private String prepare;
    private String feature;

    Domain(String release, String sandbox, String prepare,String feature) {
        this.release = release;
        this.sandbox = sandbox;
        this.prepare = prepare;
        this.feature = feature;
    }

    /**
     * Matching ignores case, so "Sandbox" selects the sandbox column. For MSG with "prepare" the
     * prepare value is empty, so the release URL is returned. A null env throws
     * NullPointerException from toLowerCase, and any name other than the four throws
     * IllegalArgumentException.
     */
    public String getURL(String env) {
        switch (env.toLowerCase()) {
            case "release":
                return release;
            case "sandbox":
                return sandbox.equals("") ? release : sandbox;
            case "prepare":
                return prepare.equals("") ? release : prepare;
            case "feature":
                return feature.equals("") ? release : feature;
            default:
                throw new IllegalArgumentException("Env is not support");
        }
    }
    public String getRelease() {
        return release;
    }
    /**
     * Enum constants are single shared objects, so these setters change the URL for every caller
     * in the process. Prepare and feature have no setters.
     */
    public void setRelease(String release) {
        this.release = release;
    }
    public String getSandbox() {
        return sandbox;
    }
    public void setSandbox(String sandbox) {
        this.sandbox = sandbox;
    }
}

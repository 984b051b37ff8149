package com.bytedance.applog;

/**
 * Stand-in for the ByteDance AppLog analytics SDK's start-up settings (an outside attribution
 * service this build does not carry).
 */
public class InitConfig {

    final String appId;
    final String channel;
    int uriConfig;
    ILogger logger;
    boolean enablePlay;
    boolean abEnable;
    boolean autoStart;

    public InitConfig(String appId, String channel) {
        this.appId = appId;
        this.channel = channel;
    }

    public void setUriConfig(int uriConfig) {
        this.uriConfig = uriConfig;
    }

    public void setLogger(ILogger logger) {
        this.logger = logger;
    }

    /**
     * Whether a pause logs the time played since the last resume.
     */
    public void setEnablePlay(boolean enablePlay) {
        this.enablePlay = enablePlay;
    }

    public void setAbEnable(boolean abEnable) {
        this.abEnable = abEnable;
    }

    /**
     * Events are taken only when this is on.
     */
    public void setAutoStart(boolean autoStart) {
        this.autoStart = autoStart;
    }
}

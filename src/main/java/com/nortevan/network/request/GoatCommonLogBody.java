package com.nortevan.network.request;

/**
 * 通用日志。content is a JSON array text of log entries.
 */
public class GoatCommonLogBody {
    private String content;
    private String mode;

    public GoatCommonLogBody(String content, String mode) {
        this.content = content;
        this.mode = mode;
    }
}

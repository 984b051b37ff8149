package com.nortevan.network.request;

/**
 * 心跳日志。log is a JSON array text holding one heartbeat.
 */
public class UploadLogsBody {
    private String log;

    public UploadLogsBody(String log) {
        this.log = log;
    }
}

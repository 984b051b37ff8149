package com.nortevan.network.request;

/**
 * 防沉迷上报。type is the minutes played since the last report (0 at login).
 */
public class GoatAddictionReportBody {
    private int type;

    public GoatAddictionReportBody(int type) {
        this.type = type;
    }
}

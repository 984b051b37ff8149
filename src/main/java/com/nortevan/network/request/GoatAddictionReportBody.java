package com.nortevan.network.request;

/**
 * 防沉迷上报。type is the minutes played since the last report (0 at login).
 */
public class GoatgBody {
    private int type;

    public GoatgBody(int type) {
        this.type = type;
    }
}

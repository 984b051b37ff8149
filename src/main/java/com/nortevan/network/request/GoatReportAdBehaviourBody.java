/*
 * Ad event body for ADService.reportAdBehaviour (ad/behaviour). adType, action and bTime are ints
 * and go out as JSON numbers, and every other value is a String. The constructor takes its eleven
 * arguments in field order, so its many String arguments, reqId and requestId among them, are easy
 * to swap.
 */
package com.nortevan.network.request;

/**
 * 广告行为上报
 */
public class GoatReportAdBehaviourBody {
    private int adType;
    private int action;
    private String appName;
    private String curTime;
    private String reqId;
    private String device;
    private String appId;
    private String posId;
    private int bTime;
    private String requestId;
    private String imei;

    public GoatReportAdBehaviourBody(int adType, int action, String appName, String curTime, String reqId, String device, String appId, String posId, int bTime, String requestId, String imei) {
        this.adType = adType;
        this.action = action;
        this.appName = appName;
        this.curTime = curTime;
        this.reqId = reqId;
        this.device = device;
        this.appId = appId;
        this.posId = posId;
        this.bTime = bTime;
        this.requestId = requestId;
        this.imei = imei;
    }
}

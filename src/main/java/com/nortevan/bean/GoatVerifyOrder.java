package com.nortevan.bean;

/**
 * An order kept until its payment has been checked.
 */
public class GoatVerifyOrder {
    private String orderId;
    private long time;

    public GoatVerifyOrder() {
    }

    public GoatVerifyOrder(String orderId, long time) {
        this.orderId = orderId;
        this.time = time;
    }

    public String getOrderId() {
        return orderId;
    }

    public long getTime() {
        return time;
    }
}

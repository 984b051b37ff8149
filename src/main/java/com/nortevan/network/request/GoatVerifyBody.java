/*
 * Body of OrderService.verify (order/verify): token, user id and order id plus the login mode, all
 * sent as strings.
 */
package com.nortevan.network.request;

/**
 * 校验订单
 */
public class GoatVerifyBody {
    private String token;
    private String userId;
    private String orderId;
    private String mode;

    public GoatVerifyBody(String token, String userId, String orderId, String mode) {
        this.token = token;
        this.userId = userId;
        this.orderId = orderId;
        this.mode = mode;
    }
}

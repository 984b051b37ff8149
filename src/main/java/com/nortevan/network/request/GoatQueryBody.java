/*
 * Body of OrderService.query (order/query): an order id plus the token, without mode.
 */
package com.nortevan.network.request;

/**
 * 查询订单
 */
public class GoatQueryBody {
    private String orderId;
    private String token;

    public GoatQueryBody(String orderId, String token) {
        this.orderId = orderId;
        this.token = token;
    }
}

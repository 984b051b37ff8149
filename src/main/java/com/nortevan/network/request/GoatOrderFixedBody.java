/*
 * Body of OrderService.orderFixed (order/fixed): the token and user id travel in the body, with
 * only a product id and no mode.
 */
package com.nortevan.network.request;

/**
 * 固定金额创建订单
 */
public class GoatOrderFixedBody {
    private String token;
    private String userId;
    private String productId;

    public GoatOrderFixedBody(String token, String userId, String productId) {
        this.token = token;
        this.userId = userId;
        this.productId = productId;
    }
}

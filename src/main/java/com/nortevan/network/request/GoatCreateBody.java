/*
 * Order creation body, posted by OrderService.create to order/create, whose answer is an untyped
 * JsonObject rather than a bean. Every field is a String, amount included, so the caller formats
 * the numbers before building it and Gson sends them as JSON strings. Since Gson uses the field
 * names as keys by default, renaming a field changes the request.
 */
package com.nortevan.network.request;

/**
 * 创建订单。customData is {"sub_pay_way":..} for payWay "Now", else "".
 */
public class GoatCreateBody {
    private String skuId;
    private String amount;
    private String currency;
    private String serverId;
    private String serverName;
    private String roleId;
    private String roleName;
    private String cpOrderId;
    private String ext;
    private String payWay;
    private String customData;
    private String mode;

    public GoatCreateBody(String skuId, String amount, String currency, String serverId, String serverName, String roleId, String roleName, String cpOrderId, String ext, String payWay, String customData, String mode) {
        this.skuId = skuId;
        this.amount = amount;
        this.currency = currency;
        this.serverId = serverId;
        this.serverName = serverName;
        this.roleId = roleId;
        this.roleName = roleName;
        this.cpOrderId = cpOrderId;
        this.ext = ext;
        this.payWay = payWay;
        this.customData = customData;
        this.mode = mode;
    }
}

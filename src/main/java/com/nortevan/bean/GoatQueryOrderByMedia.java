/*
 * Holds one order as the backend reports it, filled by Gson. Keys without SerializedName (status,
 * amount, currency) bind to JSON keys of the same name. Status, order id and reported status have
 * no setters, so they come only from parsing. The sku and money fields can also be changed after
 * parsing.
 */
package com.nortevan.bean;

import com.google.gson.annotations.SerializedName;

/**
 * An order as the backend reports it for revenue tracking. reportedStatus 0 means nothing to report.
 */
public class GoatQueryOrderByMedia {
    /**
     * A response without this key leaves it at 0, which the class comment defines as nothing to
     * report.
     */
    @SerializedName("reported_status")
    private int reportedStatus;
    private String status;
    @SerializedName("order_id")
    private String orderId;
    @SerializedName("sku_id")
    private String skuId;
    @SerializedName("sku_desc")
    private String skuDesc;
    @SerializedName("pay_way")
    private String payWay;
    /**
     * A String, so the amount's text is kept exactly as the backend sent it.
     */
    private String amount;
    private String currency;

    public int getReportedStatus() {
        return reportedStatus;
    }

    public String getStatus() {
        return status;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getSkuId() {
        return skuId;
    }

    public void setSkuId(String skuId) {
        this.skuId = skuId;
    }

    public String getSkuDesc() {
        return skuDesc;
    }

    public void setSkuDesc(String skuDesc) {
        this.skuDesc = skuDesc;
    }

    public String getPayWay() {
        return payWay;
    }

    public void setPayWay(String payWay) {
        this.payWay = payWay;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }
}

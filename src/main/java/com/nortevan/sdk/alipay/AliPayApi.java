/*
 * Starts an Alipay payment through AlipayClient and turns its status into the SDK pay result: code
 * 0 when the status equals AlipayClient.PAID and 1 otherwise, with the memo as the message and an
 * empty JSON object as the data.
 */
package com.nortevan.sdk.alipay;

import android.app.Activity;
import android.util.Log;

import com.nortevan.sdk.callback.CallbackManager;
import com.nortevan.sdk.callback.QueryOrderManager;
import com.nortevan.sdk.callback.UiActionCallback;
import com.google.gson.JsonObject;

import stubs.alipay.AlipayClient;

/**
 * 支付宝原生支付
 */
public class AliPayApi {

    private static final String TAG = "AliPayApi";
    private static AliPayApi INSTANCE;

    public static AliPayApi getInstance() {
        if (null == INSTANCE) {
            synchronized (AliPayApi.class) {
                if (null == INSTANCE) {
                    INSTANCE = new AliPayApi();
                }
            }
        }
        return INSTANCE;
    }

    /**
     * 调起支付宝支付，支付结果通过 CallbackManager 返回并关闭支付页；支付成功时先校验订单。
     */
    public void pay(final Activity activity, String orderInfo) {
        AlipayClient.pay(orderInfo, new AlipayClient.ResultListener() {
            @Override
            public void onResult(String status, String memo) {
                Log.d(TAG, "支付宝支付结果：" + status + " " + memo);
                int code = 1;
                if (AlipayClient.PAID.equals(status)) {
                    code = 0;
                    // The order query is triggered only on the paid path, and it runs before the
                    // result is delivered.
                    QueryOrderManager.getInstance().getQueryOrderCallback().queryOrder();
                }
                CallbackManager.getInstance().doPayResult(code, memo, new JsonObject(), new UiActionCallback() {
                    @Override
                    public void action() {
                        // Handed to doPayResult as its UI step; it closes the activity that
                        // started the payment.
                        activity.finish();
                    }
                });
            }
        });
    }
}

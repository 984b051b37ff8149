/*
 * Logs Tracking (media platform "cloud") steps as media_sdk_log events named tracking_*, covering
 * init, register, login, order creation, purchase and exit; enable needs only TRACKING_APP_KEY.
 */
package com.nortevan.plugin.tracking;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.nortevan.base.utils.MetaData;
import com.nortevan.plugin.PluginLog;

import static com.nortevan.plugin.PluginLog.sdkLog;

/**
 * Tracking 转化（媒体平台 "cloud"）
 */
public class GoatTracking {
    public static final String TAG = "plugin-tracking";

    /**
     * TRACKING_APP_KEY 不为空时才启用。
     */
    public static boolean enable(Context context) {
        return PluginLog.enable(context, TAG, "TRACKING_APP_KEY");
    }

    public static void init(Application application, boolean debug) {
        // The meta-data app key goes in as tracking_app_key, and the debug flag as "true" or
        // "false".
        sdkLog(application, "tracking_init", "tracking_app_key", MetaData.getInstance(application).getValue("TRACKING_APP_KEY"),
                "debug", String.valueOf(debug));
    }

    public static void trackRegisterWithAccountIDEvent(Context context, String userId) {
        sdkLog(context, "tracking_register", "user_id", userId);
    }

    public static void trackLoginEvent(Context context, String userId) {
        sdkLog(context, "tracking_login", "user_id", userId);
    }

    public static void trackCreateOrderEvent(Context context, String orderId, String skuId, String skuDesc) {
        // The order is logged when it is created, with its sku; the purchase event later carries
        // the same order_id key.
        sdkLog(context, "tracking_create_order", "order_id", orderId, "sku_id", skuId, "sku_desc", skuDesc);
    }

    public static void trackRevenueEvent(Context context, String orderId, String payWay, String currency, String amount) {
        // The parameters come in the order orderId, payWay, currency, amount, unlike the
        // amount-first purchase calls of the other plugins, so callers must pass them in this
        // sequence.
        sdkLog(context, "tracking_purchase", "order_id", orderId, "pay_way", payWay, "currency", currency, "amount", amount);
    }

    public static void trackExitSdkEvent(Activity activity) {
        sdkLog(activity, "tracking_exit");
    }
}

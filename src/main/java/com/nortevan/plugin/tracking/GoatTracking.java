package com.nortevan.plugin.tracking;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.nortevan.base.utils.MetaData;
import com.nortevan.event.LogManager;

import java.util.HashMap;

/**
 * Tracking 转化（媒体平台 "cloud"）
 */
public class GoatTracking {
    public static final String TAG = "plugin-tracking";

    /**
     * TRACKING_APP_KEY 不为空时才启用。
     */
    public static boolean enable(Context context) {
        if (TextUtils.isEmpty(MetaData.getInstance(context).getValue("TRACKING_APP_KEY"))) {
            Log.e(TAG, "TRACKING_APP_KEY不能为空");
            return false;
        }
        return true;
    }

    public static void init(Application application, boolean debug) {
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
        sdkLog(context, "tracking_create_order", "order_id", orderId, "sku_id", skuId, "sku_desc", skuDesc);
    }

    public static void trackRevenueEvent(Context context, String orderId, String payWay, String currency, String amount) {
        sdkLog(context, "tracking_purchase", "order_id", orderId, "pay_way", payWay, "currency", currency, "amount", amount);
    }

    public static void trackExitSdkEvent(Activity activity) {
        sdkLog(activity, "tracking_exit");
    }

    //eventTrace sdk日志
    private static void sdkLog(Context context, String eventName, String... keyValues) {
        HashMap<String, String> _eventParams = new HashMap<>();
        _eventParams.put("event_name", eventName);
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            _eventParams.put(keyValues[i], keyValues[i + 1]);
        }
        LogManager.getInstance().sdkLog(context, "media_sdk_log", _eventParams);
    }
}

package com.nortevan.plugin.gism;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.nortevan.base.context.ContextManager;
import com.nortevan.base.utils.MetaData;
import com.nortevan.event.LogManager;

import java.util.HashMap;

/**
 * UC（Gism）转化（媒体平台 "uc"）
 */
public class GoatGism {
    public static final String TAG = "plugin-gism";

    /**
     * GISM_APP_ID、GISM_APP_NAME、GISM_APP_CHANNEL 都不为空时才启用，只记录第一个缺少的值。
     */
    public static boolean enable(Context context) {
        for (String key : new String[]{"GISM_APP_ID", "GISM_APP_NAME", "GISM_APP_CHANNEL"}) {
            if (TextUtils.isEmpty(MetaData.getInstance(context).getValue(key))) {
                Log.e(TAG, key + "不能为空");
                return false;
            }
        }
        return true;
    }

    public static void init(Application application, boolean debug) {
        sdkLog(application, "gism_init", "gism_app_id", MetaData.getInstance(application).getValue("GISM_APP_ID"),
                "gism_app_channel", MetaData.getInstance(application).getValue("GISM_APP_CHANNEL"),
                "debug", String.valueOf(debug));
    }

    public static void onAppActive(Activity activity) {
        sdkLog(activity, "gism_app_active");
    }

    public static void trackRegisterEvent(Context context, String userType) {
        sdkLog(context, "gism_register", "user_type", userType);
    }

    public static void trackRevenueEvent(Context context, String amount, String skuDesc, String payWay, String currency) {
        sdkLog(context, "gism_purchase", "amount", amount, "sku_desc", skuDesc, "pay_way", payWay, "currency", currency);
    }

    public static void trackCreateRoleEvent(Context context) {
        sdkLog(context, "gism_create_role");
    }

    public static void onExit() {
        sdkLog(ContextManager.getApplicationContext(), "gism_exit");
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

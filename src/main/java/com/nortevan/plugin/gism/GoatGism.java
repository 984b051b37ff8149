/*
 * Logs UC (Gism) steps as media_sdk_log events named gism_* through PluginLog.sdkLog, covering
 * init, activation, register, purchase, role creation and exit.
 */
package com.nortevan.plugin.gism;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.nortevan.base.context.ContextManager;
import com.nortevan.base.utils.MetaData;
import com.nortevan.plugin.PluginLog;

import static com.nortevan.plugin.PluginLog.sdkLog;

/**
 * UC（Gism）转化（媒体平台 "uc"）
 */
public class GoatGism {
    public static final String TAG = "plugin-gism";

    /**
     * GISM_APP_ID、GISM_APP_NAME、GISM_APP_CHANNEL 都不为空时才启用，只记录第一个缺少的值。
     */
    public static boolean enable(Context context) {
        return PluginLog.enable(context, TAG, "GISM_APP_ID", "GISM_APP_NAME", "GISM_APP_CHANNEL");
    }

    public static void init(Application application, boolean debug) {
        // Records the app id and channel from meta-data along with the debug flag; GISM_APP_NAME
        // is checked by enable but not logged here.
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
        // Each argument keeps its own key, so a null currency or pay way still goes into the
        // parameter map as a null value.
        sdkLog(context, "gism_purchase", "amount", amount, "sku_desc", skuDesc, "pay_way", payWay, "currency", currency);
    }

    public static void trackCreateRoleEvent(Context context) {
        sdkLog(context, "gism_create_role");
    }

    public static void onExit() {
        // There is no context argument, so the application context from ContextManager is used.
        sdkLog(ContextManager.getApplicationContext(), "gism_exit");
    }
}

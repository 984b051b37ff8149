/*
 * Logs Kuaishou conversion and lifecycle steps as media_sdk_log events named kuaishou_*, and every
 * call goes through PluginLog.sdkLog; enable requires three meta-data keys to be non-empty.
 */
package com.nortevan.plugin.kuaishou;

import android.app.Activity;
import android.content.Context;

import com.nortevan.base.utils.MetaData;
import com.nortevan.plugin.PluginLog;

import static com.nortevan.plugin.PluginLog.sdkLog;

/**
 * 快手转化
 */
public class GoatKuaiShou {
    public static final String TAG = "plugin-kuaishou";

    /**
     * KS_APP_ID、KS_APP_NAME、KS_APP_CHANNEL 都不为空时才启用，只记录第一个缺少的值。
     */
    public static boolean enable(Context context) {
        return PluginLog.enable(context, TAG, "KS_APP_ID", "KS_APP_NAME", "KS_APP_CHANNEL");
    }

    public static void init(Activity activity, boolean debug) {
        // Takes an Activity, which serves as the context for both the meta-data reads and the log;
        // KS_APP_NAME is checked by enable but not recorded.
        sdkLog(activity, "kuaishou_init", "ks_app_id", MetaData.getInstance(activity).getValue("KS_APP_ID"),
                "ks_app_channel", MetaData.getInstance(activity).getValue("KS_APP_CHANNEL"),
                "debug", String.valueOf(debug));
    }

    public static void onAppActive(Activity activity) {
        sdkLog(activity, "kuaishou_app_active");
    }

    public static void trackRegisterEvent(Context context) {
        sdkLog(context, "kuaishou_register");
    }

    public static void trackRevenueEvent(Context context, String amount) {
        sdkLog(context, "kuaishou_purchase", "amount", amount);
    }

    public static void trackCreateRoleEvent(Context context, String roleName) {
        sdkLog(context, "kuaishou_create_role", "role_name", roleName);
    }

    /**
     * Pairs with onPause: each one logs a single event with no parameters beyond event_name.
     */
    public static void onResume(Activity activity) {
        sdkLog(activity, "kuaishou_app_resume");
    }

    public static void onPause(Activity activity) {
        sdkLog(activity, "kuaishou_app_pause");
    }
}

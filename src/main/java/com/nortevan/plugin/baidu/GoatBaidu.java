/*
 * Records Baidu conversion steps as media_sdk_log events through PluginLog.sdkLog, each under its
 * own baidu_* event name; init adds the action set id read from meta-data and the debug flag as
 * text.
 */
package com.nortevan.plugin.baidu;

import android.content.Context;
import android.content.pm.PackageManager;

import com.nortevan.base.context.ContextManager;
import com.nortevan.base.utils.MetaData;
import com.nortevan.plugin.PluginLog;

import static com.nortevan.plugin.PluginLog.sdkLog;

/**
 * 百度转化
 */
public class GoatBaidu {
    public static final String TAG = "plugin-baidu";

    /**
     * BAIDU_ACTION_SET_ID 与 BAIDU_SECRET_KEY 都不为空时才启用，只记录第一个缺少的值。
     */
    public static boolean enable(Context context) {
        return PluginLog.enable(context, TAG, "BAIDU_ACTION_SET_ID", "BAIDU_SECRET_KEY");
    }

    public static void init(Context context, boolean debug) {
        sdkLog(context, "baidu_init", "baidu_action_set_id", MetaData.getInstance(context).getValue("BAIDU_ACTION_SET_ID"),
                "debug", String.valueOf(debug));
    }

    public static void trackRegisterEvent(Context context) {
        sdkLog(context, "baidu_register");
    }

    public static void trackRevenueEvent(Context context, String amount) {
        sdkLog(context, "baidu_purchase", "amount", amount);
    }

    public static void trackCreateRoleEvent(Context context) {
        sdkLog(context, "baidu_create_role");
    }

    /**
     * 记录已授予的权限（逗号分隔）
     */
    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        StringBuilder granted = new StringBuilder();
        // Stops at the shorter of the two arrays, so arrays of different lengths never index out
        // of range.
        for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
            if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                // A comma goes only before the second and later names, so granting A and then B
                // gives "A,B" and granting nothing gives an empty string.
                granted.append(granted.length() > 0 ? "," : "").append(permissions[i]);
            }
        }
        // The callback gets no context, so it logs with the application context from
        // ContextManager.
        sdkLog(ContextManager.getApplicationContext(), "baidu_permissions", "request_code", String.valueOf(requestCode),
                "granted", granted.toString());
    }
}

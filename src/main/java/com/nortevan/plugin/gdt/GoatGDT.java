/*
 * Logs GDT steps (init, user id, register, purchase, role creation, resume) as media_sdk_log
 * events named gdt_* through PluginLog.sdkLog; enable reports whether three meta-data keys are all
 * non-empty.
 */
package com.nortevan.plugin.gdt;

import android.app.Activity;
import android.content.Context;

import com.nortevan.base.context.ContextManager;
import com.nortevan.base.utils.MetaData;
import com.nortevan.plugin.PluginLog;

import static com.nortevan.plugin.PluginLog.sdkLog;

/**
 * 广点通转化
 */
public class GoatGDT {
    public static final String TAG = "plugin-gdt";

    /**
     * GDT_CHANNEL_ID、GDT_SECRET_KEY、GDT_SET_ID 都不为空时才启用，只记录第一个缺少的值。
     */
    public static boolean enable(Context context) {
        return PluginLog.enable(context, TAG, "GDT_CHANNEL_ID", "GDT_SECRET_KEY", "GDT_SET_ID");
    }

    public static void init(Context context) {
        // Logs the channel and set ids straight from meta-data; GDT_SECRET_KEY is checked by
        // enable but is not put in the event.
        sdkLog(context, "gdt_init", "gdt_channel_id", MetaData.getInstance(context).getValue("GDT_CHANNEL_ID"),
                "gdt_set_id", MetaData.getInstance(context).getValue("GDT_SET_ID"));
    }

    public static void setUniqueId(String userId) {
        // There is no context parameter, so it logs with the application context from
        // ContextManager.
        sdkLog(ContextManager.getApplicationContext(), "gdt_set_user_id", "user_id", userId);
    }

    public static void trackRegisterEvent(Context context, String userType) {
        sdkLog(context, "gdt_register", "user_type", userType);
    }

    public static void trackRevenueEvent(Context context, String amount, String skuDesc) {
        sdkLog(context, "gdt_purchase", "amount", amount, "sku_desc", skuDesc);
    }

    public static void trackCreateRoleEvent(Context context, String roleName) {
        sdkLog(context, "gdt_create_role", "role_name", roleName);
    }

    public static void onResume(Activity activity) {
        // The activity also serves as the context for the log call.
        sdkLog(activity, "gdt_app_resume");
    }
}

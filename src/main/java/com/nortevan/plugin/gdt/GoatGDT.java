package com.nortevan.plugin.gdt;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.nortevan.base.context.ContextManager;
import com.nortevan.base.utils.MetaData;
import com.nortevan.event.LogManager;

import java.util.HashMap;

/**
 * 广点通转化
 */
public class GoatGDT {
    public static final String TAG = "plugin-gdt";

    /**
     * GDT_CHANNEL_ID、GDT_SECRET_KEY、GDT_SET_ID 都不为空时才启用，只记录第一个缺少的值。
     */
    public static boolean enable(Context context) {
        for (String key : new String[]{"GDT_CHANNEL_ID", "GDT_SECRET_KEY", "GDT_SET_ID"}) {
            if (TextUtils.isEmpty(MetaData.getInstance(context).getValue(key))) {
                Log.e(TAG, key + "不能为空");
                return false;
            }
        }
        return true;
    }

    public static void init(Context context) {
        sdkLog(context, "gdt_init", "gdt_channel_id", MetaData.getInstance(context).getValue("GDT_CHANNEL_ID"),
                "gdt_set_id", MetaData.getInstance(context).getValue("GDT_SET_ID"));
    }

    public static void setUniqueId(String userId) {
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
        sdkLog(activity, "gdt_app_resume");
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

package com.nortevan.plugin.baidu;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;

import com.nortevan.base.context.ContextManager;
import com.nortevan.base.utils.MetaData;
import com.nortevan.event.LogManager;

import java.util.HashMap;

/**
 * 百度转化
 */
public class GoatBaidu {
    public static final String TAG = "plugin-baidu";

    /**
     * BAIDU_ACTION_SET_ID 与 BAIDU_SECRET_KEY 都不为空时才启用，只记录第一个缺少的值。
     */
    public static boolean enable(Context context) {
        if (TextUtils.isEmpty(MetaData.getInstance(context).getValue("BAIDU_ACTION_SET_ID"))) {
            Log.e(TAG, "BAIDU_ACTION_SET_ID不能为空");
            return false;
        }
        if (TextUtils.isEmpty(MetaData.getInstance(context).getValue("BAIDU_SECRET_KEY"))) {
            Log.e(TAG, "BAIDU_SECRET_KEY不能为空");
            return false;
        }
        return true;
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
        for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
            if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                granted.append(granted.length() > 0 ? "," : "").append(permissions[i]);
            }
        }
        sdkLog(ContextManager.getApplicationContext(), "baidu_permissions", "request_code", String.valueOf(requestCode),
                "granted", granted.toString());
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

/*
 * Wraps the AppLog SDK in static calls. It reads TT_APP_ID and TT_CHANNEL from manifest metadata,
 * starts the SDK, passes on activity resume/pause and the user id, and reports revenue, register,
 * role-creation and custom events through the TrackEvent singleton. Each reporting call also sends
 * a copy of the event to LogManager under "media_sdk_log", keyed by "event_name". The class keeps
 * no state of its own; enable is the check for required metadata, and init performs no such check
 * itself.
 */
package com.nortevan.plugin.bytedance;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.bytedance.applog.AppLog;
import com.bytedance.applog.ILogger;
import com.bytedance.applog.InitConfig;
import com.nortevan.base.utils.MetaData;
import com.nortevan.event.LogManager;
import com.nortevan.plugin.bytedance.analytics.TrackEvent;

import java.math.BigDecimal;
import java.util.HashMap;

/**
 * 今日头条分析
 */
public class GoatByteDance {
    public static final String TAG = "plugin-toutiao";

    /**
     * Returns true only when both metadata values are non-empty. The app id is checked first, so
     * when both are missing only the TT_APP_ID error is logged.
     */
    public static boolean enable(Context context) {
        String app_id = MetaData.getInstance(context).getValue("TT_APP_ID");
        if (TextUtils.isEmpty(app_id)) {
            Log.e(TAG, "TT_APP_ID不能为空");
            return false;
        }

        String channel_id = MetaData.getInstance(context).getValue("TT_CHANNEL");
        if (TextUtils.isEmpty(channel_id)) {
            Log.e(TAG, "TT_CHANNEL不能为空");
            return false;
        }

        return true;
    }

    public static void init(Context context) {
        //需要申请的appid
        String app_id = MetaData.getInstance(context).getValue("TT_APP_ID");
        //需要申请的渠道名称
        String channel_id = MetaData.getInstance(context).getValue("TT_CHANNEL");
        //设置ConfigUrl类型
        InitConfig _config = new InitConfig(app_id, channel_id);
        // The config is fully set up here, before AppLog.init receives it.
        _config.setUriConfig(0);
        // Sends SDK log output to Logcat at debug level under TAG. When a throwable is present
        // only its message is logged, and String.valueOf turns a null message into the text "null"
        // instead of throwing.
        _config.setLogger(new ILogger() {
            @Override
            public void log(String s, Throwable throwable) {
                if (throwable != null) {
                    Log.d(TAG, String.valueOf(throwable.getMessage()));
                } else {
                    Log.d(TAG, s);
                }
            }
        });
        _config.setEnablePlay(true);
        _config.setAbEnable(true);
        _config.setAutoStart(true);
        AppLog.init(context, _config);

        //eventTrace sdk日志
        HashMap<String, String> _eventParams = new HashMap<>();
        // Mirrors the start-up to LogManager with the app id and channel that were just used.
        _eventParams.put("event_name", "toutiao_init");
        _eventParams.put("tt_app_id", app_id);
        _eventParams.put("tt_channel", channel_id);
        LogManager.getInstance().sdkLog(context, "media_sdk_log", _eventParams);
    }

    /**
     * Hands the host activity's lifecycle to AppLog; pair each onResume with the matching onPause.
     */
    public static void onResume(Activity activity) {
        AppLog.onResume(activity);
    }

    public static void onPause(Activity activity) {
        AppLog.onPause(activity);
    }

    public static void setUniqueId(String userId) {
        AppLog.setUserUniqueID(userId);
    }

    public static void trackRevenueEvent(Context context, String skuDetails, String skuName, String purchaseMethod, String amount, String currency) {
        //金额有小数的话四舍五入转换成int型
        try {
            // BigDecimal parses the string and HALF_UP rounds away from zero on a tie: "6.5"
            // becomes 7, "6.49" becomes 6 and "-2.5" becomes -3. For amounts outside the int
            // range, intValue keeps only the low 32 bits.
            int ecommerceAmount = new BigDecimal(amount).setScale(0, BigDecimal.ROUND_HALF_UP).intValue(); //四舍五入
            TrackEvent.getInstance().trackRevenueEvent(skuDetails, skuName, purchaseMethod, ecommerceAmount, currency);

            Log.d("trackRevenueEvent", amount + " -- " + ecommerceAmount);

            //eventTrace sdk日志
            HashMap<String, String> _eventParams = new HashMap<>();
            _eventParams.put("event_name", "toutiao_purchase");
            _eventParams.put("sku_id", skuDetails);
            _eventParams.put("sku_desc", skuName);
            _eventParams.put("pay_way", purchaseMethod);
            _eventParams.put("amount", String.valueOf(ecommerceAmount));
            // The ssid, device id and install id are read from AppLog at the moment of the call,
            // so the copy sent to LogManager carries whatever AppLog holds then.
            _eventParams.put("toutiao_ssid", AppLog.getSsid());
            _eventParams.put("toutiao_deviceid", AppLog.getDid());
            _eventParams.put("toutiao_installid", AppLog.getIid());
            LogManager.getInstance().sdkLog(context, "media_sdk_log", _eventParams);
        } catch (Exception e) {
            Log.e(TAG, "trackRevenueEvent金额转换失败：" + amount);
            e.printStackTrace();
        }
    }

    public static void trackRegisterEvent(Context context, String registerMethod) {
        TrackEvent.getInstance().trackRegisterEvent(registerMethod);

        //eventTrace sdk日志
        HashMap<String, String> _eventParams = new HashMap<>();
        _eventParams.put("event_name", "toutiao_register");
        _eventParams.put("user_type", registerMethod);
        LogManager.getInstance().sdkLog(context, "media_sdk_log", _eventParams);
    }

    public static void trackCreateRoleEvent(Context context, String roleId) {
        TrackEvent.getInstance().trackCreateRoleEvent(roleId);

        //eventTrace sdk日志
        HashMap<String, String> _eventParams = new HashMap<>();
        _eventParams.put("event_name", "toutiao_create_role");
        _eventParams.put("role_id", roleId);
        LogManager.getInstance().sdkLog(context, "media_sdk_log", _eventParams);
    }

    /**
     * Unlike the other tracking methods, the caller's name is used both as the TrackEvent name and
     * as the mirrored event_name, instead of a fixed "toutiao_*" name.
     */
    public static void trackEvent(Context context, String event_name) {
        TrackEvent.getInstance().trackEvent(event_name);

        //eventTrace sdk日志
        HashMap<String, String> _eventParams = new HashMap<>();
        _eventParams.put("event_name", event_name);
        LogManager.getInstance().sdkLog(context, "media_sdk_log", _eventParams);
    }
}

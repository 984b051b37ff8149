package com.nortevan.plugin;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.nortevan.base.utils.MetaData;
import com.nortevan.event.LogManager;

import java.util.HashMap;

/**
 * What the attribution plugins share: the meta-data check that switches one on (the ad wrappers
 * use it too), and its media_sdk_log events.
 */
public class PluginLog {
    /**
     * True when every key has a value; only the first missing one is logged.
     */
    public static boolean enable(Context context, String tag, String... keys) {
        for (String key : keys) {
            if (TextUtils.isEmpty(MetaData.getInstance(context).getValue(key))) {
                Log.e(tag, key + "不能为空");
                return false;
            }
        }
        return true;
    }

    //eventTrace sdk日志
    public static void sdkLog(Context context, String eventName, String... keyValues) {
        HashMap<String, String> _eventParams = new HashMap<>();
        _eventParams.put("event_name", eventName);
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            _eventParams.put(keyValues[i], keyValues[i + 1]);
        }
        LogManager.getInstance().sdkLog(context, "media_sdk_log", _eventParams);
    }
}

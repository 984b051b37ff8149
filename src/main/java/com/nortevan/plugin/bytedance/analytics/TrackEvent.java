/*
 * Turns named events into AppLog.onEvent calls that carry a JSONObject of parameters; the public
 * track methods only choose the event name and line up their arguments, and onEvent builds the
 * object.
 */
package com.nortevan.plugin.bytedance.analytics;

import com.bytedance.applog.AppLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 头条事件：把 GoatByteDance 的埋点交给 AppLog
 */
public class TrackEvent {

    private static TrackEvent INSTANCE;

    public static TrackEvent getInstance() {
        if (null == INSTANCE) {
            synchronized (TrackEvent.class) {
                if (null == INSTANCE) {
                    INSTANCE = new TrackEvent();
                }
            }
        }
        return INSTANCE;
    }

    public void trackRevenueEvent(String skuId, String skuName, String payWay, int amount, String currency) {
        // amount is passed as an int, so it lands in the JSON as a number while the other values
        // stay strings.
        onEvent("purchase", "sku_id", skuId, "sku_name", skuName, "pay_way", payWay, "amount", amount, "currency", currency);
    }

    public void trackRegisterEvent(String method) {
        onEvent("register", "method", method);
    }

    public void trackCreateRoleEvent(String roleId) {
        onEvent("create_role", "role_id", roleId);
    }

    public void trackEvent(String name) {
        onEvent(name);
    }

    private static void onEvent(String name, Object... keyValues) {
        JSONObject params = new JSONObject();
        try {
            // Reads the arguments as key, value pairs; a trailing key with no value is dropped
            // because i + 1 must stay in range.
            for (int i = 0; i + 1 < keyValues.length; i += 2) {
                params.put((String) keyValues[i], keyValues[i + 1]);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        AppLog.onEvent(name, params);
    }
}

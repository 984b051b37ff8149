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
        JSONObject params = new JSONObject();
        try {
            params.put("sku_id", skuId);
            params.put("sku_name", skuName);
            params.put("pay_way", payWay);
            params.put("amount", amount);
            params.put("currency", currency);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        AppLog.onEvent("purchase", params);
    }

    public void trackRegisterEvent(String method) {
        JSONObject params = new JSONObject();
        try {
            params.put("method", method);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        AppLog.onEvent("register", params);
    }

    public void trackCreateRoleEvent(String roleId) {
        JSONObject params = new JSONObject();
        try {
            params.put("role_id", roleId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        AppLog.onEvent("create_role", params);
    }

    public void trackEvent(String name) {
        AppLog.onEvent(name, new JSONObject());
    }
}

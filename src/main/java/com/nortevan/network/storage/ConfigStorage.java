package com.nortevan.network.storage;

import android.content.Context;

import com.nortevan.bean.Cfg;
import com.nortevan.interfaces.GoatIDispatcherSuccess;
import com.nortevan.network.GoatHttpApi;
import com.nortevan.network.utils.GsonUtils;
import com.google.gson.JsonObject;

/**
 * The SDK configuration of this process, loaded from the backend at start.
 */
public class ConfigStorage {

    private static Cfg cfg;

    /**
     * Asynchronous: getCfg returns null until the answer has arrived, and stays null if it fails.
     */
    public static void initCfg(Context context, String goatKey) {
        cfg = null;
        GoatHttpApi.config(context, goatKey, new GoatIDispatcherSuccess<JsonObject>() {
            @Override
            public void onSuccess(String msg, JsonObject data) {
                cfg = GsonUtils.GSON.fromJson(data, Cfg.class);
            }
        });
    }

    public static Cfg getCfg() {
        return cfg;
    }
}

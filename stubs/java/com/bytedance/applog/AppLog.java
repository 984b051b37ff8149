package com.bytedance.applog;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.util.Log;

import org.json.JSONObject;

import java.util.UUID;

/**
 * Stand-in for the ByteDance AppLog (头条) analytics SDK, an outside attribution service this build
 * does not carry. It gives the install its device and install ids (made once and kept) and a new
 * session id per init, and writes each event, session step and user id to the config's logger
 * instead of sending them anywhere.
 */
public class AppLog {

    private static InitConfig config;
    private static String did = "";
    private static String iid = "";
    private static String ssid = "";
    private static String userUniqueId;
    private static long resumedAt;

    public static void init(Context context, InitConfig initConfig) {
        config = initConfig;
        SharedPreferences sp = context.getSharedPreferences("applog_stand_in", Context.MODE_PRIVATE);
        did = sp.getString("did", "");
        iid = sp.getString("iid", "");
        if (did.isEmpty()) {
            did = UUID.randomUUID().toString();
            iid = UUID.randomUUID().toString();
            sp.edit().putString("did", did).putString("iid", iid).apply();
        }
        ssid = UUID.randomUUID().toString();
        log("init app_id=" + config.appId + " channel=" + config.channel + " uri=" + config.uriConfig
                + " ab=" + config.abEnable + " did=" + did + " iid=" + iid + " ssid=" + ssid);
    }

    public static void onResume(Activity activity) {
        resumedAt = SystemClock.elapsedRealtime();
        log("resume " + activity.getLocalClassName());
    }

    public static void onPause(Activity activity) {
        if (config != null && config.enablePlay) {
            log("play " + activity.getLocalClassName() + " " + (SystemClock.elapsedRealtime() - resumedAt) + "ms");
        }
    }

    public static void setUserUniqueID(String id) {
        userUniqueId = id;
        log("user_unique_id=" + id);
    }

    /**
     * Dropped before init or when auto start is off.
     */
    public static void onEvent(String name, JSONObject params) {
        if (config == null || !config.autoStart) {
            return;
        }
        log("event " + name + " " + params + " user_unique_id=" + userUniqueId);
    }

    public static String getSsid() {
        return ssid;
    }

    public static String getDid() {
        return did;
    }

    public static String getIid() {
        return iid;
    }

    private static void log(String msg) {
        if (config != null && config.logger != null) {
            config.logger.log(msg, null);
        } else {
            Log.d("AppLog", msg);
        }
    }
}

package com.jalnonex.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.google.gson.JsonObject;
import com.jalnonex.proxy.Manager;

import java.util.UUID;

public class SysUtil {
    private static final String PREFS = "jalnonex_sys";
    private static final String KEY_GUID = "guid";

    /**
     * A random id made on first use and kept in preferences, so it stays the same for this install.
     */
    public static synchronized String getGUID(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String guid = prefs.getString(KEY_GUID, null);
        if (guid == null) {
            guid = UUID.randomUUID().toString();
            prefs.edit().putString(KEY_GUID, guid).apply();
        }
        return guid;
    }

    /**
     * The application's manifest meta-data value as text (numbers too), or "" when it is missing.
     */
    public static String getMetaStringData(Context context, String key) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Object value = info.metaData == null ? null : info.metaData.get(key);
            return value == null ? "" : value.toString();
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * Opens a QQ chat with the given number and reports through Manager.onConnectQQSupport whether
     * an app took the request.
     */
    public static void ConnectQQSupport(Activity activity, String param) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("mqqwpa://im/chat?chat_type=wpa&uin=" + param));
        boolean found = intent.resolveActivity(activity.getPackageManager()) != null;
        if (found) {
            activity.startActivity(intent);
        }
        JsonObject json = new JsonObject();
        json.addProperty("qq", param);
        Manager.onConnectQQSupport(found, json.toString());
    }
}

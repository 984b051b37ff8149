/*
 * Reads the app's manifest meta-data through a lazily created singleton and offers string lookups
 * on it. The bundle is fetched from PackageManager on first use and cached. getValue returns the
 * string form of an entry, or "" when the bundle or key is missing. setValue writes into that
 * cached bundle, so later reads in the same process see the new value. getGameKey, getPlatform and
 * getEnv derive environment-dependent settings from these entries.
 */
package com.nortevan.base.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import com.nortevan.open.GoatEnv;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class MetaData {
    /**
     * Source retention keeps this annotation out of the class files. It marks parameters that
     * expect one of these manifest key names, and the constants are the key strings themselves.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface MetaDataKey {
        String GOAT_GAME_ID = "GOAT_GAME_ID";
        String GOAT_APP_ID = "GOAT_APP_ID";
        String GOAT_GAME_KEY = "GOAT_GAME_KEY";
        String GOAT_PLATFORM = "GOAT_PLATFORM";
        String GOAT_CUSTOM_PLATFORM = "GOAT_CUSTOM_PLATFORM";
        String GOAT_ENV = "GOAT_ENV";
        String GOAT_TARGET = "GOAT_TARGET";
        String GOAT_AID = "GOAT_AID";
        String GOAT_OID = "GOAT_OID";
        String GOAT_CID = "GOAT_CID";

        String BUGLY_APP_ID = "BUGLY_APP_ID";
        String HB_LOGS_ENABLE = "HB_LOGS_ENABLE";

        String WX_APP_ID = "WX_APP_ID";
        String WX_PAY_TYPE = "WX_PAY_TYPE";
        String WX_LOGIN_ENABLE = "WX_LOGIN_ENABLE";

        String ALIPAY_PAY_TYPE = "ALIPAY_PAY_TYPE";
        String MEIZU_APP_ID = "MEIZU_APP_ID";
        String MEIZU_APP_KEY = "MEIZU_APP_KEY";

        String TT_APP_ID = "TT_APP_ID";
        String TT_CHANNEL = "TT_CHANNEL";

        String MI_APP_ID = "MI_APP_ID";
        String MI_APP_KEY = "MI_APP_KEY";

        String GISM_APP_ID = "GISM_APP_ID";
        String GISM_APP_NAME = "GISM_APP_NAME";
        String GISM_APP_CHANNEL = "GISM_APP_CHANNEL";

        String BAIDU_ACTION_SET_ID = "BAIDU_ACTION_SET_ID";
        String BAIDU_SECRET_KEY = "BAIDU_SECRET_KEY";

        String TRACKING_APP_KEY = "TRACKING_APP_KEY";

        String GDT_CHANNEL_ID = "GDT_CHANNEL_ID";
        String GDT_SECRET_KEY = "GDT_SECRET_KEY";
        String GDT_SET_ID = "GDT_SET_ID";

        String KS_APP_ID = "KS_APP_ID";
        String KS_APP_NAME = "KS_APP_NAME";
        String KS_APP_CHANNEL = "KS_APP_CHANNEL";

        String TTAD_APP_ID = "TTAD_APP_ID";
        String TTAD_APP_NAME = "TTAD_APP_NAME";

        String TOPON_APP_ID = "TOPON_APP_ID";
        String TOPON_APP_KEY = "TOPON_APP_KEY";

        String SHARK_APP_ID = "SHARK_APP_ID";
        String SHARK_APP_KEY = "SHARK_APP_KEY";

        String SHANYAN_APP_ID = "SHANYAN_APP_ID";

        String VIVO_APP_ID = "VIVO_APP_ID";

        String UC_GAME_ID = "UC_GAME_ID";

        String OPPO_APP_SECRET = "OPPO_APP_SECRET";

        String QHOPENSDK_APPKEY = "QHOPENSDK_APPKEY";
        String QHOPENSDK_PRIVATEKEY = "QHOPENSDK_PRIVATEKEY";

        String M4399_GAME_KEY = "M4399_GAME_KEY";

        String TAPTAP_CLIENT_ID = "TAPTAP_CLIENT_ID";
        String TAPTAP_CLIENT_TOKEN = "TAPTAP_CLIENT_TOKEN";
        String TAPTAP_SERVER_URL = "TAPTAP_SERVER_URL";
    }

    /**
     * Volatile so the double-checked locking in getInstance publishes a fully constructed instance
     * to other threads.
     */
    private static volatile MetaData INSTANCE;

    private Bundle metaData;
    private Context context;

    /**
     * The context from the first getInstance call is kept for the life of the process. Context
     * arguments to later calls are ignored.
     */
    private MetaData(Context context) {
        this.context = context;
    }

    public static MetaData getInstance(Context context) {
        if (INSTANCE == null) {
            synchronized (MetaData.class) {
                if (INSTANCE == null) {
                    INSTANCE = new MetaData(context);
                }
            }
        }
        return INSTANCE;
    }

    public Bundle getBundle() {
        // If the package lookup fails, the field stays null and the lookup is tried again on the
        // next call.
        if (metaData == null) {
            try {
                ApplicationInfo applicationInfo = context.getPackageManager()
                        .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                // Can itself be null when the manifest declares no meta-data, so callers of
                // getBundle must handle null.
                metaData = applicationInfo.metaData;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
        return metaData;
    }

    public String getValue(@MetaDataKey String key) {
        Object obj = getBundle() != null ? getBundle().get(key) : null;
        // Non-string entries come back in toString form. For example, an integer meta-data value
        // 123 becomes "123".
        return obj != null ? obj.toString() : "";
    }

    public void setValue(@MetaDataKey String key, String value) {
        // Does nothing when there is no bundle, so the value is lost and getValue keeps returning
        // "".
        if (getBundle() != null) {
            getBundle().putString(key, value);
        }
    }

    /**
     * A key containing "-" holds a test half and a live half. With "abc-def", SANDBOX or FEATURE
     * gives "abc", RELEASE or PREPARE gives "def", and a null env gives "". A key without "-" is
     * returned unchanged for every env, and with "a-b-c" only "a" and "b" are used.
     */
    public String getGameKey(GoatEnv env) {
        String gameKey = getValue(MetaData.MetaDataKey.GOAT_GAME_KEY);
        if (gameKey.contains("-")) {
            String[] splitGameKey = gameKey.split("-");
            if (env == GoatEnv.SANDBOX || env == GoatEnv.FEATURE) {
                gameKey = splitGameKey[0];
            } else if (env == GoatEnv.RELEASE || env == GoatEnv.PREPARE) {
                gameKey = splitGameKey[1];
            } else {
                gameKey = "";
            }
        }
        return gameKey;
    }

    public String getPlatform() {
        // A non-empty custom platform takes precedence over GOAT_PLATFORM.
        String platform = getValue(MetaDataKey.GOAT_CUSTOM_PLATFORM);
        if (TextUtils.isEmpty(platform)) {
            platform = getValue(MetaDataKey.GOAT_PLATFORM);
        }
        return platform;
    }

    public GoatEnv getEnv() {
        String env = getValue(MetaDataKey.GOAT_ENV);
        if (!TextUtils.isEmpty(env)) {
            // The match ignores case, so "Release" also maps to RELEASE. An empty or unrecognised
            // value makes the method return null, which callers must handle.
            switch (env.toLowerCase()) {
                case "sandbox":
                    return GoatEnv.SANDBOX;
                case "feature":
                    return GoatEnv.FEATURE;
                case "prepare":
                    return GoatEnv.PREPARE;
                case "release":
                    return GoatEnv.RELEASE;
            }
        }
        return null;
    }
}

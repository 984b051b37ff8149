/*
 * Wraps the push client behind a lazy singleton. enable checks the manifest key, and init
 * registers with that key. getRegistrationID asks the client for this device's id.
 */
package com.nortevan.lib.jpush;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.nortevan.base.utils.MetaData;

import stubs.push.PushClient;

/**
 * 极光推送
 */
public class JPushAPI {

    private final static String TAG = "lib-jpush";
    private static JPushAPI INSTANCE;

    public static JPushAPI getInstance() {
        if (null == INSTANCE) {
            synchronized (JPushAPI.class) {
                if (null == INSTANCE) {
                    INSTANCE = new JPushAPI();
                }
            }
        }
        return INSTANCE;
    }

    /**
     * JPUSH_APP_KEY 不为空时启用。
     */
    public boolean enable(Context context) {
        // TextUtils.isEmpty is true for both null and "", so a missing key and an empty one both
        // disable the module.
        if (TextUtils.isEmpty(MetaData.getInstance(context).getValue("JPUSH_APP_KEY"))) {
            Log.d(TAG, "JPUSH_APP_KEY未设置，不整合推送模块");
            return false;
        }
        return true;
    }

    public void init(Activity activity, boolean debug) {
        // Uses the application context, so the push client does not keep a reference to the
        // activity.
        PushClient.register(activity.getApplicationContext(), MetaData.getInstance(activity).getValue("JPUSH_APP_KEY"), debug);
    }

    public String getRegistrationID(Context context) {
        return PushClient.getRegistrationId(context.getApplicationContext());
    }
}

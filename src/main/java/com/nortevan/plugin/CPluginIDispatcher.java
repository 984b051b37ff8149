/*
 * Contract for dispatching SDK events to attribution plugins. initApplication and initActivity set
 * the plugins up, the track methods report generic, register, login, order and revenue events, and
 * the remaining methods forward Activity lifecycle and permission results. Events that need extra
 * data take a HashMap of string pairs.
 */
package com.nortevan.plugin;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.nortevan.bean.GoatQueryOrderByMedia;
import com.nortevan.bean.GoatRole;
import com.nortevan.bean.GoatUser;
import com.nortevan.open.GoatActivityLifecycleCallbacks;
import com.nortevan.open.GoatEnv;

import java.util.HashMap;

/**
 * Fans SDK events out to the enabled attribution plugins.
 */
public interface CPluginIDispatcher {
    /**
     * Takes the GoatEnv, so plugins can tell the debug environments SANDBOX and FEATURE apart from
     * PREPARE and RELEASE.
     */
    void initApplication(Application application, GoatEnv env, GoatActivityLifecycleCallbacks callback);

    void initActivity(Activity activity);

    void setUniqueId(Activity activity, String openId);

    void trackEvent(Context context, String event);

    void trackEvent(Context context, String event, HashMap<String, String> ext);

    void trackRegisterEvent(Context context, GoatUser user);

    void trackLoginEvent(Context context, GoatUser user);

    void trackCreateOrderEvent(Context context, String orderId, String skuId, String skuDesc);

    void trackRevenueEvent(Context context, GoatQueryOrderByMedia order, HashMap<String, String> ext);

    void submitGameRole(Context context, GoatRole role);

    void onResume(Activity activity);

    void onPause(Activity activity);

    void onDestroy(Activity activity);

    void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

    /**
     * Unlike the other forwarded callbacks, this one takes a Context rather than an Activity.
     */
    void onRequestPermissionsResult(Context context, int requestCode, String[] permissions, int[] grantResults);
}

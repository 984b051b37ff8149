/*
 * Routes the host SDK's plugin hooks (startup, activity lifecycle, permission results and
 * analytics events such as register, login, order, revenue and role creation) to ad-attribution
 * and tracking plugins. Most hooks walk an if/else-if chain of enable checks in a fixed priority
 * order and forward only to the first enabled plugin, so at most one plugin in a chain sees a
 * given call. JPush in initActivity is checked outside any chain. Startup is split:
 * initApplication initialises GDT, Baidu, Gism or Tracking, while ByteDance and KuaiShou are
 * initialised later in initActivity, which also records the chosen media platform name on GoatApi.
 */
package com.nortevan.sdk.plugin;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.nortevan.base.reflection.Clazz;
import com.nortevan.base.utils.MetaData;
import com.nortevan.bean.GoatQueryOrderByMedia;
import com.nortevan.bean.GoatRole;
import com.nortevan.bean.GoatUser;
import com.nortevan.lib.jpush.JPushAPI;
import com.nortevan.open.GoatActivityLifecycleCallbacks;
import com.nortevan.open.GoatEnv;
import com.nortevan.plugin.CPluginIDispatcher;
import com.nortevan.plugin.baidu.GoatBaidu;
import com.nortevan.plugin.bytedance.GoatByteDance;
import com.nortevan.plugin.gdt.GoatGDT;
import com.nortevan.plugin.gism.GoatGism;
import com.nortevan.plugin.kuaishou.GoatKuaiShou;
import com.nortevan.plugin.tracking.GoatTracking;
import com.nortevan.sdk.GoatApi;

import java.util.HashMap;

public class PluginCallback implements CPluginIDispatcher {

    /**
     * Log tag shared by every analytics method below, including non-event calls such as
     * submitGameRole, so all their debug lines can be filtered together.
     */
    private final static String TAG = "trackEvent";

    @Override
    public void initApplication(Application application, GoatEnv env, GoatActivityLifecycleCallbacks callback) {

        Context context = application.getApplicationContext();

        // Priority here is GDT, Baidu, Gism, then Tracking. The sandbox flag passed to the last
        // three is true only for the SANDBOX and FEATURE environments. ByteDance and KuaiShou are
        // not touched until initActivity.
        if (enableGDT(context)) {
            GoatGDT.init(context);
        } else if (enableBaidu(context)) {
            GoatBaidu.init(context, env == GoatEnv.SANDBOX || env == GoatEnv.FEATURE);
        } else if (enableGism(context)) {
            GoatGism.init(application, env == GoatEnv.SANDBOX || env == GoatEnv.FEATURE);
        } else if (enableTracking(context)) {
            GoatTracking.init(application, env == GoatEnv.SANDBOX || env == GoatEnv.FEATURE);
        }
    }

    @Override
    public void initActivity(Activity activity) {
        //instantiate the plugins you need at the home page
        boolean sand;
        // Sandbox mode is read from the GOAT_ENV metadata value rather than from a GoatEnv
        // argument: "sandbox" or "feature" in any letter case gives true and anything else gives
        // false, matching the rule in initApplication.
        String env = MetaData.getInstance(activity).getValue("GOAT_ENV");
        if(env.equalsIgnoreCase("sandbox") || env.equalsIgnoreCase("feature")){
            sand = true;
        }else{
            sand = false;
        }

        // This chain starts with ByteDance, unlike initApplication, and the first enabled plugin
        // decides the media platform tag. For example, with GDT and KuaiShou both enabled the tag
        // is "gdt", and KuaiShou is neither initialised nor activated. GDT and Baidu only get the
        // tag here, because their init call lives in initApplication.
        if (enableByteDance(activity)) {
            GoatByteDance.init(activity);
            GoatApi.getInstance().setMediaPlatform("toutiao");

        } else if (enableGDT(activity)) {
            GoatApi.getInstance().setMediaPlatform("gdt");
        } else if (enableBaidu(activity)) {
            GoatApi.getInstance().setMediaPlatform("baidu");
        } else if (enableKuaiShou(activity)) {
            GoatKuaiShou.init(activity, sand);
            GoatKuaiShou.onAppActive(activity);
            GoatApi.getInstance().setMediaPlatform("kuaishou");
        } else if (enableGism(activity)) {
            GoatGism.onAppActive(activity);
            GoatApi.getInstance().setMediaPlatform("uc");
        } else if (enableTracking(activity)) {
            GoatApi.getInstance().setMediaPlatform("cloud");
        }

        // JPush is independent of the chain above, so it starts whenever it is enabled, alongside
        // whichever ad plugin was chosen.
        if (enableJPush(activity)) {
            JPushAPI.getInstance().init(activity, sand);
        }
    }

    @Override
    public void setUniqueId(Activity activity, String openId) {
        // Only ByteDance and GDT take a unique id; when any other plugin is the enabled one, the
        // open id is not passed anywhere.
        if (enableByteDance(activity)) {
            GoatByteDance.setUniqueId(openId);
        } else if (enableGDT(activity)) {
            GoatGDT.setUniqueId(openId);
        }
    }

    @Override
    public void trackEvent(Context context, String event) {
        // Forwards to the three-argument overload with an empty extras map.
        trackEvent(context, event, new HashMap<String, String>(1));
    }

    @Override
    public void trackEvent(Context context, String event, HashMap<String, String> ext) {
        Log.d(TAG, event);

        // Generic named events reach only ByteDance, and only the event name is passed to it; the
        // extras map is not forwarded.
        if (enableByteDance(context)) {
            GoatByteDance.trackEvent(context, event);
        }
    }

    @Override
    public void trackRegisterEvent(Context context, GoatUser user) {
        Log.d(TAG, "trackRegisterEvent");

        // Plugins take different user fields: ByteDance, GDT and Gism get the user type, Tracking
        // gets the user id, and Baidu and KuaiShou get no user data.
        if (enableByteDance(context)) {
            GoatByteDance.trackRegisterEvent(context, user.getUserType());
        } else if (enableGDT(context)) {
            GoatGDT.trackRegisterEvent(context, user.getUserType());
        } else if (enableBaidu(context)) {
            GoatBaidu.trackRegisterEvent(context);
        } else if (enableKuaiShou(context)) {
            GoatKuaiShou.trackRegisterEvent(context);
        } else if (enableGism(context)) {
            GoatGism.trackRegisterEvent(context, user.getUserType());
        } else if (enableTracking(context)) {
            GoatTracking.trackRegisterWithAccountIDEvent(context, user.getUserId());
        }
    }

    @Override
    public void trackLoginEvent(Context context, GoatUser user) {
        Log.d(TAG, "trackLoginEvent");

        // Login is reported only to Tracking, with no chain, and only when that plugin is enabled.
        if (enableTracking(context)) {
            GoatTracking.trackLoginEvent(context, user.getUserId());
        }
    }

    @Override
    public void trackCreateOrderEvent(Context context, String orderId, String skuId, String skuDesc) {
        Log.d(TAG, "trackCreateOrderEvent");

        // Order creation likewise goes only to Tracking.
        if (enableTracking(context)) {
            GoatTracking.trackCreateOrderEvent(context, orderId, skuId, skuDesc);
        }
    }

    @Override
    public void trackRevenueEvent(Context context, GoatQueryOrderByMedia order, HashMap<String, String> ext) {
        Log.d(TAG, "trackRevenueEvent");

        // Each plugin takes a different subset of the order. ByteDance gets sku, description, pay
        // way, amount and currency; Baidu and KuaiShou get only the amount. Tracking is the only
        // one given the order id.
        if (enableByteDance(context)) {
            GoatByteDance.trackRevenueEvent(context, order.getSkuId(), order.getSkuDesc(), order.getPayWay(), order
                    .getAmount(), order.getCurrency());
        } else if (enableGDT(context)) {
            GoatGDT.trackRevenueEvent(context, order.getAmount(), order.getSkuDesc());
        } else if (enableBaidu(context)) {
            GoatBaidu.trackRevenueEvent(context, order.getAmount());
        } else if (enableKuaiShou(context)) {
            GoatKuaiShou.trackRevenueEvent(context, order.getAmount());
        } else if (enableGism(context)) {
            GoatGism.trackRevenueEvent(context, order.getAmount(), order.getSkuDesc(), order.getPayWay(), order.getCurrency());
        } else if (enableTracking(context)) {
            GoatTracking.trackRevenueEvent(context, order.getOrderId(), order.getPayWay(), order.getCurrency(), order
                    .getAmount());
        }
    }

    @Override
    public void submitGameRole(Context context, GoatRole role) {
        Log.d(TAG, "submitGameRole");

        // Role creation goes to ByteDance with the role id, and to GDT or KuaiShou with the role
        // name. Tracking has no branch here, so with only Tracking enabled nothing is sent.
        if (enableByteDance(context)) {
            GoatByteDance.trackCreateRoleEvent(context, role.getGoatRoleId());
        } else if (enableGDT(context)) {
            GoatGDT.trackCreateRoleEvent(context, role.getGoatRoleName());
        } else if (enableBaidu(context)) {
            GoatBaidu.trackCreateRoleEvent(context);
        } else if (enableKuaiShou(context)) {
            GoatKuaiShou.trackCreateRoleEvent(context, role.getGoatRoleName());
        } else if (enableGism(context)) {
            GoatGism.trackCreateRoleEvent(context);
        }
    }

    @Override
    public void onResume(Activity activity) {
        // Resume is forwarded to ByteDance, GDT or KuaiShou, whereas onPause below has no GDT
        // branch.
        if (enableByteDance(activity)) {
            GoatByteDance.onResume(activity);
        } else if (enableGDT(activity)) {
            GoatGDT.onResume(activity);
        } else if (enableKuaiShou(activity)) {
            GoatKuaiShou.onResume(activity);
        }
    }

    @Override
    public void onPause(Activity activity) {
        if (enableByteDance(activity)) {
            GoatByteDance.onPause(activity);
        } else if (enableKuaiShou(activity)) {
            GoatKuaiShou.onPause(activity);
        }
    }

    @Override
    public void onDestroy(Activity activity) {
        // On destroy, Gism is told the app is exiting; failing that, Tracking records an SDK exit
        // event.
        if (enableGism(activity)) {
            GoatGism.onExit();
        } else if (enableTracking(activity)) {
            GoatTracking.trackExitSdkEvent(activity);
        }
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void onRequestPermissionsResult(Context context, int requestCode, String[] permissions, int[] grantResults) {
        // Only Baidu receives permission results; the context is used only for the enable check.
        if (enableBaidu(context)) {
            GoatBaidu.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Each enable helper first runs Clazz.isDependency on the plugin's fully qualified class name.
     * Because && short-circuits, the plugin's own enable(context) is called only when that check
     * passes, and every dispatch method above goes through these helpers.
     */
    private boolean enableByteDance(Context context) {
        return Clazz.isDependency("com.nortevan.plugin.bytedance.GoatByteDance") && GoatByteDance.enable(context);
    }

    private boolean enableKuaiShou(Context context) {
        return Clazz.isDependency("com.nortevan.plugin.kuaishou.GoatKuaiShou") && GoatKuaiShou.enable(context);
    }

    private boolean enableGDT(Context context) {
        return Clazz.isDependency("com.nortevan.plugin.gdt.GoatGDT") && GoatGDT.enable(context);
    }

    private boolean enableBaidu(Context context) {
        return Clazz.isDependency("com.nortevan.plugin.baidu.GoatBaidu") && GoatBaidu.enable(context);
    }

    private boolean enableGism(Context context) {
        return Clazz.isDependency("com.nortevan.plugin.gism.GoatGism") && GoatGism.enable(context);
    }

    private boolean enableTracking(Context context) {
        return Clazz.isDependency("com.nortevan.plugin.tracking.GoatTracking") && GoatTracking.enable(context);
    }

    private boolean enableJPush(Context context) {
        // Same pattern, except that JPush's enable is reached through its singleton instance
        // rather than a static method.
        return Clazz.isDependency("com.nortevan.lib.jpush.JPushAPI") && JPushAPI.getInstance().enable(context);
    }

}

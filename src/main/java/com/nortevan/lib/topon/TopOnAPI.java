/*
 * Wraps one AdNetwork behind a lazy singleton. The calls must run in order. enable checks that
 * both manifest values are present. init builds the network from TOPON_APP_ID only. loadAd and
 * showAd then map a game ad position to a placement id through AdStorage. Before init, or before
 * AdStorage has fetched positions, both calls only log an error.
 */
package com.nortevan.lib.topon;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.nortevan.base.utils.MetaData;
import com.nortevan.bean.GoatRole;
import com.nortevan.interfaces.GoatAdDisplayListener;
import com.nortevan.interfaces.GoatAdLoadListener;
import com.nortevan.lib.topon.storage.AdStorage;
import com.nortevan.plugin.PluginLog;

import stubs.ads.AdNetwork;

/**
 * TopOn 广告
 */
public class TopOnAPI {

    private final static String TAG = "lib-topon";
    /**
     * Created on the first getInstance call and kept for the life of the process.
     */
    private static TopOnAPI INSTANCE;

    /**
     * Null until init runs; each init replaces it with a new network.
     */
    private AdNetwork adNetwork;

    public static TopOnAPI getInstance() {
        if (null == INSTANCE) {
            synchronized (TopOnAPI.class) {
                if (null == INSTANCE) {
                    INSTANCE = new TopOnAPI();
                }
            }
        }
        return INSTANCE;
    }

    /**
     * TOPON_APP_ID 与 TOPON_APP_KEY 都不为空时才启用，只记录第一个缺少的值。
     */
    public boolean enable(Context context) {
        return PluginLog.enable(context, TAG, "TOPON_APP_ID", "TOPON_APP_KEY");
    }

    public void init(Application application, boolean debug) {
        adNetwork = new AdNetwork(MetaData.getInstance(application).getValue("TOPON_APP_ID"), debug);
    }

    public void loadAd(Activity activity, String adPosition, GoatRole role, GoatAdLoadListener listener) {
        String placementId = AdStorage.getPlacementId(adPosition);
        // Either missing value stops the load here, so a later showAd for this position finds
        // nothing loaded.
        if (adNetwork == null || placementId == null) {
            Log.e(TAG, "广告位未配置：" + adPosition);
            return;
        }
        adNetwork.load(placementId);
    }

    public void showAd(Activity activity, String adPosition, GoatRole role, GoatAdDisplayListener listener) {
        String placementId = AdStorage.getPlacementId(adPosition);
        // The conditions short-circuit, so show runs only with a network and a placement id; a
        // false return from show is logged the same way as a missing placement.
        if (adNetwork == null || placementId == null || !adNetwork.show(activity, placementId)) {
            Log.e(TAG, "广告未加载：" + adPosition);
        }
    }
}

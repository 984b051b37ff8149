/*
 * Keeps the game ad positions and their placement ids in a static map. getAdPositions asks the
 * backend for the "ttad" list and rebuilds the map on success. getPlacementId reads that map.
 */
package com.nortevan.lib.TTAdSdk.storage;

import android.app.Activity;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.nortevan.interfaces.GoatIDispatcherSuccess;
import com.nortevan.network.GoatHttpApi;

import java.util.HashMap;

/**
 * 穿山甲广告位：从后台取得游戏广告位与穿山甲广告位 id 的对应关系并保存在内存中。
 */
public class TTAdStorage {

    private static final HashMap<String, String> positions = new HashMap<>();

    public static void getAdPositions(Activity activity) {
        GoatHttpApi.getAdPosition(activity, "ttad", new GoatIDispatcherSuccess<JsonArray>() {
            @Override
            public void onSuccess(String msg, JsonArray data) {
                // Cleared before refilling, so a position removed in the backend disappears. A
                // failed request never reaches here, so the previous map stays.
                positions.clear();
                for (JsonElement element : data) {
                    JsonObject position = element.getAsJsonObject();
                    // If two entries name the same position, the later one overwrites the earlier.
                    positions.put(position.get("position").getAsString(), position.get("placementId").getAsString());
                }
            }
        });
    }

    /**
     * 未取得或未配置时为 null
     */
    public static String getPlacementId(String adPosition) {
        return positions.get(adPosition);
    }
}

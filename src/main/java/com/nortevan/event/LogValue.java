/*
 * Collects user, device and app details once, when constructed. Gson writes the public fields
 * under their own names, except apiVersion as apiversion and adId as ad_id. Device values come
 * from Device.get by index, the game and platform from manifest metadata, and the user id from
 * stored login data.
 */
package com.nortevan.event;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.nortevan.base.phone.Device;
import com.nortevan.base.utils.MetaData;
import com.nortevan.network.storage.AccessUserStorage;
import com.google.gson.annotations.SerializedName;

/**
 * 日志存放的值
 * 
 *
 */
public class LogValue {
    @SerializedName("apiversion")
    public String apiVersion;
    /**
     * These initial values are replaced in the constructor.
     */
    public String userId = "";
    public String deviceType;
    public String deviceName;
    public String deviceOsVersion;
    public String serial;
    public String ip;
    public String deviceId;
    public String androidId;
    public String advertisingId = "";
    public String language;
    public String appVersion;
    public String timestamp;
    public String gameId;
    public String platform;
    public String appId;
    /**
     * The constructor never sets these three, so they stay "0" unless a caller assigns them.
     */
    public String cid = "0";
    public String aid = "0";
    public String oid = "0";
    public String imei;
    public String oaid;
    public String sdkVersion;
    @SerializedName("ad_id")
    public String adId;

    public LogValue(Context context) {
        this.apiVersion = "v2";
        this.deviceType = "android";
        this.adId = "";
        MetaData metaData = MetaData.getInstance(context);
        userId = AccessUserStorage.getAuthUser(context).getUserId();// 用户id
        deviceName = android.os.Build.MODEL;// 设备型号
        deviceOsVersion = Build.VERSION.RELEASE;// 设备及系统版本
        serial = Device.get(9);
        ip = Device.get(6);
        deviceId = Device.get(5);
        androidId = Device.get(3);
        advertisingId = Device.get(4);
        language = Device.get(2);// 语言
        appVersion = Device.get(1);// 应用版本名
        // Seconds since the epoch, kept as a string, e.g. 1,234,567,890,123 ms gives "1234567890".
        timestamp = (System.currentTimeMillis() / 1000) + "";
        gameId = metaData.getValue("GOAT_GAME_ID");
        platform = metaData.getPlatform();  // 游戏平台
        appId = metaData.getValue("GOAT_APP_ID");
        // When the manifest has no GOAT_APP_ID, the app's package name is used instead.
        if(TextUtils.isEmpty(appId)){
            appId = context.getPackageName();
        }
        imei = Device.get(8);
        oaid = Device.get(7);
        sdkVersion = "3.2.69";// sdk版本
        adId = "";//首次广告ID，默认为空
    }
}

package com.nortevan.network.http;

import android.content.Context;
import android.text.TextUtils;

import com.nortevan.base.advertising.ChannelInfo;
import com.nortevan.base.phone.Device;
import com.nortevan.base.utils.MetaData;
import com.nortevan.network.storage.AccessUserStorage;

/**
 * 基础请求参数
 * RetrofitApi sends these values as request headers (named after the fields) and signs with them;
 * LogBody extends this class, so logs carry them too. All values are Strings.
 */
public class BaseReq {
    /**
     * "gt " + the stored user's token, or "" when no user is logged in.
     */
    private String authorization;
    private String deviceId;
    private String advertisingId;
    /**
     * Epoch seconds.
     */
    private String timestamp;
    private String apiVersion;
    private String gameId;
    private String appId;
    private String platform;
    private String sdkVersion;
    private String cid;
    private String aid;
    private String oid;

    public BaseReq(Context context) {
        String token = AccessUserStorage.getAuthUser(context).getToken();
        authorization = TextUtils.isEmpty(token) ? "" : "gt " + token;
        deviceId = Device.get(5);
        advertisingId = Device.get(4);
        timestamp = String.valueOf(System.currentTimeMillis() / 1000);
        apiVersion = "v2";
        MetaData metaData = MetaData.getInstance(context);
        gameId = metaData.getValue(MetaData.MetaDataKey.GOAT_GAME_ID);
        appId = metaData.getValue(MetaData.MetaDataKey.GOAT_APP_ID);
        // Falls back to the package name, as LogValue does.
        if (TextUtils.isEmpty(appId)) {
            appId = context.getPackageName();
        }
        platform = metaData.getPlatform();
        sdkVersion = "3.2.69";
        cid = ChannelInfo.get(20003);
        aid = ChannelInfo.get(20001);
        oid = ChannelInfo.get(20002);
    }

    public String getAuthorization() {
        return authorization;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getAdvertisingId() {
        return advertisingId;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getApiVersion() {
        return apiVersion;
    }

    public String getGameId() {
        return gameId;
    }

    public void setGameId(String gameId) {
        this.gameId = gameId;
    }

    public String getAppId() {
        return appId;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public void setSdkVersion(String sdkVersion) {
        this.sdkVersion = sdkVersion;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public void setAid(String aid) {
        this.aid = aid;
    }

    public void setOid(String oid) {
        this.oid = oid;
    }
}

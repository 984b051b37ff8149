/*
 * Turns a request body into the JSON array the log endpoint takes: a list with one entry made of
 * event name, time and body. One path first fills the body's channel, game, platform and SDK
 * fields and lets Gson serialize the list. The other serializes the entry as it is, then copies
 * extra string pairs into its value object.
 */
package com.nortevan.event;

import android.content.Context;
import android.text.TextUtils;

import com.nortevan.base.advertising.ChannelInfo;
import com.nortevan.base.utils.MetaData;
import com.nortevan.network.http.BaseReq;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LogUtils {

    /**
     * Mutates logBody in place. Each channel value that comes back empty is stored as "0" rather
     * than left empty.
     */
    public <T extends BaseReq> LogEntity<T> generateLogEntity(Context context, String eventName, T logBody) {
        MetaData metaData = MetaData.getInstance(context);
        // 获取渠道数据
        String channelId = ChannelInfo.get(20003);
        logBody.setCid(TextUtils.isEmpty(channelId) ? "0" : channelId);
        String channelAid = ChannelInfo.get(20001);
        logBody.setAid(TextUtils.isEmpty(channelAid) ? "0" : channelAid);
        String channelOid = ChannelInfo.get(20002);
        logBody.setOid(TextUtils.isEmpty(channelOid) ? "0" : channelOid);
        logBody.setGameId(metaData.getValue("GOAT_GAME_ID"));
        logBody.setPlatform(metaData.getPlatform());
        logBody.setSdkVersion("3.2.69");
        // Time in whole seconds, cast to int, e.g. 1,234,567,890,123 ms becomes 1,234,567,890.
        return new LogEntity<>(eventName, (int) (System.currentTimeMillis() / 1000L), logBody);
    }

    // 安装/登录
    public <T extends BaseReq> String generateLogEntityList(Context context, String eventName, T logBody) {
        LogEntity<T> entity = generateLogEntity(context, eventName, logBody);
        List<LogEntity<T>> list = new ArrayList<>();
        list.add(entity);
        // On any serialization exception the caller gets null instead of an exception.
        try {
            return new Gson().toJson(list);
        } catch (Exception e) {
            return null;
        }
    }

    /** 公用重载函数
     * @param hashMap   根据不同业务往value中添加的一些自定义参数
     * @return
     */
    public <T extends BaseReq> String generateLogEntityList(Context context, String eventName, T logBody,
                                                            HashMap<String, String> hashMap) {

        // Builds the entry directly, so none of the channel, game or platform fields set by
        // generateLogEntity are applied here.
        LogEntity<T> entity = new LogEntity<>(eventName, (int) (System.currentTimeMillis() / 1000L), logBody);

        // 序列化到json
        JsonObject jsonObject = new Gson().toJsonTree(entity).getAsJsonObject();

        // 取到value的json对象
        if (hashMap != null && !hashMap.isEmpty()) {
            // The serialized body sits under the key value. addProperty replaces a field of the
            // same name, so {"level":"5"} adds or overwrites value.level as "5".
            JsonObject value_object = jsonObject.get("value").getAsJsonObject();
            // 往里面加入其他的字段
            for (Map.Entry<String, String> entry : hashMap.entrySet()) {
                value_object.addProperty(entry.getKey(), entry.getValue());
            }
        }
        JsonArray jsonArray = new JsonArray();
        jsonArray.add(jsonObject);

        // The result has the same one-element array shape as the other overload.
        return jsonArray.toString();

    }

}

/*
 * Holds three channel values, filled by init from manifest meta-data and looked up by their
 * numeric key.
 */
package com.nortevan.base.advertising;

import android.content.Context;
import android.text.TextUtils;
import android.util.SparseArray;

import com.nortevan.base.utils.MetaData;

/**
 * 渠道信息，取自 manifest meta-data：20001 GOAT_AID，20002 GOAT_OID，20003 GOAT_CID；未配置时为 "0"
 */
public class ChannelInfo {
    private static final SparseArray<String> CHANNELS = new SparseArray<>();

    /**
     * Each call overwrites the three entries. Before the first call, get returns "0" for every
     * key.
     */
    public static void init(Context context) {
        MetaData metaData = MetaData.getInstance(context);
        CHANNELS.put(20001, metaData.getValue(MetaData.MetaDataKey.GOAT_AID));
        CHANNELS.put(20002, metaData.getValue(MetaData.MetaDataKey.GOAT_OID));
        CHANNELS.put(20003, metaData.getValue(MetaData.MetaDataKey.GOAT_CID));
    }

    public static String get(int key) {
        String value = CHANNELS.get(key);
        // TextUtils.isEmpty covers both an absent key (null) and an empty value, so callers never
        // get null or "".
        return TextUtils.isEmpty(value) ? "0" : value;
    }
}

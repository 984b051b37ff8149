/*
 * Persists a list of GoatVerifyOrder records as one JSON string in the SDK file cache, matched by
 * order id. Every operation reloads the full list from the cache. change removes the first order
 * with the same id, appends the given order when adding, and rewrites the whole list, so adding an
 * existing id replaces that entry.
 */
package com.nortevan.sdk.storage;

import android.content.Context;
import android.text.TextUtils;

import com.nortevan.base.cache.Cache;
import com.nortevan.base.cache.SharePreferenceOperator;
import com.nortevan.bean.GoatVerifyOrder;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class PurchaseStorage {

    private final static String KEY = "IN_APP_PURCHASE";

    private SharePreferenceOperator sharePreferenceOperator;
    private Gson gson;

    private static PurchaseStorage INSTANCE;

    private PurchaseStorage() {}

    /**
     * Lazy singleton whose cache and Gson are set inside the lock; the first caller's context
     * decides which file cache is used.
     */
    public static PurchaseStorage getInstance(Context context) {
        if (INSTANCE == null) {
            synchronized (PurchaseStorage.class) {
                if (INSTANCE == null) {
                    INSTANCE = new PurchaseStorage();
                    INSTANCE.sharePreferenceOperator = Cache.getInstance().getFileCache(context);
                    INSTANCE.gson = new Gson();
                }
            }
        }
        return INSTANCE;
    }

    /**
     * Missing, empty or unparseable stored data gives an empty list.
     */
    public List<GoatVerifyOrder> getLocalData() {
        String localData = sharePreferenceOperator.readString(KEY);
        if (TextUtils.isEmpty(localData)) {
            return new ArrayList<>();
        } else {
            try {
                List<GoatVerifyOrder> localDataListHistoryList = gson.fromJson(localData,
                    new TypeToken<List<GoatVerifyOrder>>() {}.getType());
                return localDataListHistoryList;
            } catch (Exception e) {
                return new ArrayList<>();
            }
        }
    }

    public void add(GoatVerifyOrder order) {
        change(order, true);
    }

    public void del(GoatVerifyOrder order) {
        change(order, false);
    }

    /**
     * When no stored order matches, a new empty GoatVerifyOrder is returned rather than null, so
     * callers must inspect its fields to detect a miss.
     */
    public GoatVerifyOrder get(String orderId) {
        List<GoatVerifyOrder> localDataListHistoryList = getLocalData();
        for (GoatVerifyOrder item : localDataListHistoryList) {
            if (item.getOrderId().equals(orderId)) {
                return item;
            }
        }
        return new GoatVerifyOrder();
    }

    /**
     * Orders are appended at the end with no size limit, unlike the capped login lists. The break
     * after remove stops the for-each iterator from throwing ConcurrentModificationException.
     */
    public void change(GoatVerifyOrder order, boolean isAdd) {
        List<GoatVerifyOrder> localDataListHistoryList = getLocalData();
        for (GoatVerifyOrder item : localDataListHistoryList) {
            if (item.getOrderId().equals(order.getOrderId())) {
                localDataListHistoryList.remove(item);
                break;
            }
        }

        if (isAdd) {
            localDataListHistoryList.add(order);
        }

        try {
            sharePreferenceOperator.writeString(KEY, gson.toJson(localDataListHistoryList));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

/*
 * Checks with the server whether a purchase needs revenue reporting, and keeps each pending order
 * in PurchaseStorage until that is settled. verifyOrder stores a timestamped record and queries
 * the server eight seconds later on the UI thread. verifyLocalOrders replays stored records,
 * dropping those older than 48 hours. Both paths go through queryOrder. It deletes a record when
 * the server says no report is needed, or after reporting a "payment" or "complete" order. Any
 * other outcome, including a failed request, leaves the record stored for a later replay.
 */
package com.nortevan.sdk.callback;

import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.nortevan.base.context.ContextManager;
import com.nortevan.bean.GoatQueryOrderByMedia;
import com.nortevan.bean.GoatVerifyOrder;
import com.nortevan.interfaces.GoatIDispatcherCallback;
import com.nortevan.network.GoatHttpApi;
import com.nortevan.plugin.PluginManager;
import com.nortevan.sdk.GoatApi;
import com.nortevan.sdk.storage.PurchaseStorage;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.List;

public class QueryOrderManager {
    /**
     * volatile makes the double-checked creation in getInstance publish a fully built instance to
     * other threads.
     */
    private static volatile QueryOrderManager INSTANCE;
    public static final String TAG = "CnPlay";

    public static QueryOrderManager getInstance() {
        if (null == INSTANCE) {
            synchronized (QueryOrderManager.class) {
                if (null == INSTANCE) {
                    INSTANCE = new QueryOrderManager();
                }
            }
        }
        return INSTANCE;
    }

    /**
     * Held only through its getter and setter; this class never invokes it.
     */
    private QueryOrderCallback queryOrderCallback;

    public QueryOrderCallback getQueryOrderCallback() {
        return queryOrderCallback;
    }

    public void setQueryOrderCallback(QueryOrderCallback queryOrderCallback) {
        this.queryOrderCallback = queryOrderCallback;
    }

    /**
     * 校验订单
     */
    public void verifyOrder(final String orderId) {
        // An empty order id or a missing media platform returns before anything is stored, so such
        // orders are never queued.
        if (TextUtils.isEmpty(orderId) || TextUtils.isEmpty(GoatApi.getMediaPlatform())) {
            return;
        }

        // The record is saved before the delay, so it stays available to verifyLocalOrders if the
        // query never runs or never resolves.
        final GoatVerifyOrder goatVerifyOrder = new GoatVerifyOrder(orderId, System.currentTimeMillis());
        PurchaseStorage.getInstance(ContextManager.getActivity()).add(goatVerifyOrder);

        // 8 second
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                ContextManager.getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        queryOrder(orderId, goatVerifyOrder);
                    }
                });
            }
        }, 8 * 1000);

    }

    private void queryOrder(final String orderId, final GoatVerifyOrder goatVerifyOrder) {

        // The media platform is checked again because the delayed path and verifyLocalOrders both
        // reach this method, and the setting may have changed in between.
        if (TextUtils.isEmpty(GoatApi.getMediaPlatform())) {
            return;
        }

        GoatHttpApi.queryOrderByMedia(ContextManager.getActivity(), orderId, GoatApi.getMediaPlatform(), new GoatIDispatcherCallback<JsonObject>() {

            @Override
            public void onSuccess(String msg, JsonObject jsonObject) {
                GoatQueryOrderByMedia goatQueryOrderByMedia = null;
                try {
                    goatQueryOrderByMedia = new Gson().fromJson(jsonObject, GoatQueryOrderByMedia.class);
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e("QueryOrder", "查询订单异常");
                }

                // If parsing failed, the record is kept and will be retried on the next local
                // check.
                if (null == goatQueryOrderByMedia) {
                    return;
                }

                // 不需要上报
                if (goatQueryOrderByMedia.getReportedStatus() == 0) {
                    PurchaseStorage.getInstance(ContextManager.getActivity()).del(goatVerifyOrder);
                    Log.d("QueryOrder", "不上报：orderId：" + orderId);
                } else {
                    // 需要上报 并且上报状态为 payment 或者 complete
                    if (goatQueryOrderByMedia.getStatus().equals("payment")
                            || goatQueryOrderByMedia.getStatus().equals("complete")) {
                        PluginManager.getInstance().getCnPluginIDispatcher().trackRevenueEvent(ContextManager.getActivity(), goatQueryOrderByMedia, null);

                        PurchaseStorage.getInstance(ContextManager.getActivity()).del(goatVerifyOrder);

                        Log.d("QueryOrder", "上报已完成：orderId：" + orderId);
                    } else {
                        Log.d("QueryOrder", "上报未完成：orderId：" + orderId + "，status：" + goatQueryOrderByMedia.getStatus());
                    }
                }
            }

            // Failure and error do nothing, so the stored record stays for the next replay.
            @Override
            public void onFailure(int code, String error) {

            }

            @Override
            public void onError(Exception e) {

            }
        });
    }

    /**
     * 校验本地订单
     */
    public void verifyLocalOrders() {
        List<GoatVerifyOrder> localData = PurchaseStorage.getInstance(ContextManager.getActivity()).getLocalData();
        if (null != localData && localData.size() > 0) {
            Log.d(TAG, "Local Purchase size : " + localData.size());

            for (GoatVerifyOrder value : localData) {
                // 超过 48 小时自动过期不处理
                if ((System.currentTimeMillis() - value.getTime()) > 48L * 60 * 60 * 1000) {
                    PurchaseStorage.getInstance(ContextManager.getActivity()).del(value);
                } else {
                    queryOrder(value.getOrderId(), value);
                }
            }
        }
    }


    /**
     * A single-method hook with no arguments; this class only stores it.
     */
    public interface QueryOrderCallback {
        void queryOrder();
    }
}

package com.nortevan.sdk.mmy;

import android.app.Activity;

import com.google.gson.JsonObject;
import com.nortevan.bean.GoatPay;
import com.nortevan.interfaces.GoatIDispatcher;
import com.nortevan.interfaces.GoatIDispatcherManager;

/**
 * Compile-only stand-in for the MMY channel module, which this app does not carry. The build
 * deletes its classes after compiling, so Clazz.isDependency reports it absent and nothing here
 * ever runs; a payment handed to it ends unpaid.
 */
public class MMYSDKApi {

    private static final MMYSDKApi INSTANCE = new MMYSDKApi();

    public static MMYSDKApi getInstance() {
        return INSTANCE;
    }

    public void initSDK(Activity activity) {
    }

    public void goPay(Activity activity, GoatPay goatPay, GoatIDispatcher<JsonObject> callback) {
        GoatIDispatcherManager.getInstance().onFailure(callback, 1, "未支付");
    }
}

package com.nortevan.sdk.h5;

import android.content.Context;

/**
 * Compile-only stand-in for the H5 channel module, which this app does not carry. The build
 * deletes its classes after compiling, so Clazz.isDependency reports it absent and nothing here
 * ever runs.
 */
public class H5SDKApi {

    private static final H5SDKApi INSTANCE = new H5SDKApi();

    public static H5SDKApi getInstance() {
        return INSTANCE;
    }

    public void initSDK(Context context) {
    }
}

package com.jalnonex.proxy;

import android.app.Activity;

/**
 * Runtime-permission helper. It makes no requests of its own, so it keeps nothing of the main
 * Activity it is given.
 */
public class PermissionManager {
    private static final PermissionManager instance = new PermissionManager();

    public static PermissionManager getInstance() {
        return instance;
    }

    public void setMainView(Activity activity) {
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // It makes no requests of its own, so every result here belongs to another caller (such as
        // the SDK) and is ignored.
    }
}

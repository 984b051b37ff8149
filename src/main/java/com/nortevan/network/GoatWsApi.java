package com.nortevan.network;

import android.app.Activity;

/**
 * The forced-logout socket. Nothing in the SDK opens it or reads from it, so these are no-ops.
 */
public class GoatWsApi {

    public static void close() {
    }

    public static void destroy() {
    }

    public static void wsLoginOut(Activity activity) {
    }
}

/*
 * Process-wide static holder for the current Activity and the application Context. The last call
 * to each setter wins.
 */
package com.nortevan.base.context;

import android.app.Activity;
import android.content.Context;

import java.lang.ref.WeakReference;

/**
 * 保存当前 Activity（弱引用，不阻止其回收）与 Application Context
 */
public class ContextManager {
    private static WeakReference<Activity> activity = new WeakReference<>(null);
    private static Context applicationContext;

    public static void set(Activity activity) {
        // Passing null clears the reference, so getActivity returns null afterwards.
        ContextManager.activity = new WeakReference<>(activity);
    }

    /**
     * 未设置或已被回收时返回 null
     */
    public static Activity getActivity() {
        return activity.get();
    }

    public static void setApplicationContext(Context context) {
        applicationContext = context;
    }

    public static Context getApplicationContext() {
        // This is null until setApplicationContext has been called.
        return applicationContext;
    }
}

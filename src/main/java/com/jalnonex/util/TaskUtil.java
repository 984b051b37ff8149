package com.jalnonex.util;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class TaskUtil {
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Always posts to the main looper, even from the main thread, so tasks run later and in the
     * order they were posted.
     */
    public static void runOnMainThread(Runnable runnable) {
        mainHandler.post(runnable);
    }

    /**
     * Runs on the activity's UI thread: at once when already there, otherwise posted.
     */
    public static void runOnMainThread(Runnable runnable, Activity activity) {
        activity.runOnUiThread(runnable);
    }
}

package com.jalnonex.proxy;

import android.app.Activity;
import android.view.View;

/**
 * Window and process control for the current Activity.
 */
public class NativeBridge {
    /**
     * Immersive sticky mode: navigation and status bars stay hidden until the user swipes them in.
     * Does nothing before build.
     */
    public static void hideNavigationBar() {
        Activity activity = Manager.getContext();
        if (activity == null) {
            return;
        }
        activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }

    /**
     * Finishes the Activity, then kills the process, on the UI thread. May be called from any thread.
     */
    public static void exitTheGame() {
        Activity activity = Manager.getContext();
        activity.runOnUiThread(() -> {
            activity.finish();
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(0);
        });
    }
}

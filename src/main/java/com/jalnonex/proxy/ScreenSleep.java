package com.jalnonex.proxy;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.Window;
import android.view.WindowManager;

/**
 * Keeps the screen on while the player is active. Each touch, and regaining focus, keeps the screen
 * on for IDLE_MS more; after that without a touch, or on losing focus, the system may sleep again.
 * The window is looked up on each change, since this object exists before build.
 */
public class ScreenSleep {
    private static final long IDLE_MS = 5 * 60 * 1000L;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable release = () -> keepScreenOn(false);

    /**
     * Never consumes the touch, so the game still gets it.
     */
    public boolean dispatchTouchEvent(MotionEvent event) {
        keepScreenOn(true);
        return false;
    }

    public void onWindowFocusChanged(boolean hasFocus) {
        keepScreenOn(hasFocus);
    }

    private void keepScreenOn(boolean on) {
        handler.removeCallbacks(release);
        if (on) {
            handler.postDelayed(release, IDLE_MS);
        }
        Activity activity = Manager.getContext();
        if (activity == null) {
            return;
        }
        Window window = activity.getWindow();
        boolean isOn = (window.getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0;
        if (on && !isOn) {
            window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else if (!on && isOn) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }
}

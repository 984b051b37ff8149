package com.nortevan.base.view;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;
import android.widget.ProgressBar;

/**
 * Modal loading indicator, at most one at a time.
 */
public class ProgressHUD {

    private static Dialog hud;
    private static Activity owner;

    public static void show(Activity activity) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        if (hud != null) {
            if (owner == activity && hud.isShowing()) {
                return;
            }
            dismiss(owner);
        }
        hud = new Dialog(activity);
        owner = activity;
        hud.requestWindowFeature(Window.FEATURE_NO_TITLE);
        hud.setContentView(new ProgressBar(activity));
        hud.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        hud.setCancelable(false);
        hud.show();
    }

    /**
     * Closes the indicator shown for this activity; does nothing when none is showing. A destroyed
     * activity's window is already gone, so its dialog is only forgotten.
     */
    public static void dismiss(Activity activity) {
        if (hud == null || owner != activity) {
            return;
        }
        if (hud.isShowing() && !activity.isDestroyed()) {
            hud.dismiss();
        }
        hud = null;
        owner = null;
    }
}

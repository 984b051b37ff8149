/*
 * Centered white text on a resource-coloured background, created when the button is hidden. Its
 * click listener calls FloatingView.removeRemindWindow, the same call the turn-over listener makes
 * when it shows the button again.
 */
package com.nortevan.sdk.lib.floatingview;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.nortevan.base.reflection.Resource;

/**
 * 悬浮按钮隐藏后的全屏提醒，告诉用户如何重新显示；点击任意处关闭
 */
public class FloatingRemindView extends TextView {

    public FloatingRemindView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        setTextColor(Color.WHITE);
        setText(Resource.getStringValue(context, "goat_float_remind_tip"));
        setBackgroundResource(Resource.getColor(context, "goat_float_remind_bg"));
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                FloatingView.get().removeRemindWindow();
            }
        });
    }
}

/*
 * Centered white text on a coloured bar; FloatingMagnetView shows it during a drag and tests drops
 * against its height.
 */
package com.nortevan.sdk.lib.floatingview;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

import com.nortevan.base.reflection.Resource;

/**
 * 拖动悬浮按钮时出现在屏幕底部的隐藏区域，把按钮拖到这里松手即隐藏
 */
public class FloatingHideView extends TextView {

    public FloatingHideView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        setTextColor(Color.WHITE);
        setText(Resource.getStringValue(context, "goat_float_hide_tip"));
        // The id from Resource.getColor is used as a background resource, so it must name a colour
        // resource.
        setBackgroundResource(Resource.getColor(context, "goat_float_hide_bg"));
    }
}

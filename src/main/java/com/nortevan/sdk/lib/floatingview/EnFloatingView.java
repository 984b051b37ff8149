/*
 * A FloatingMagnetView filled by inflating the given layout into itself, so it gets all of that
 * class's drag and hide behaviour.
 */
package com.nortevan.sdk.lib.floatingview;

import android.content.Context;

/**
 * 悬浮按钮，内容来自布局 goat_en_floating_view
 */
public class EnFloatingView extends FloatingMagnetView {

    public EnFloatingView(Context context, int layoutResId) {
        super(context);
        inflate(context, layoutResId, this);
    }
}

package com.nortevan.sdk.lib.floatingview;

/**
 * 悬浮按钮的事件
 */
public interface MagnetViewListener {

    /**
     * 按钮被拖到底部隐藏区域后隐藏
     */
    void onRemove(FloatingMagnetView magnetView);

    /**
     * 点击（按下后未拖动）
     */
    void onClick(FloatingMagnetView magnetView);
}

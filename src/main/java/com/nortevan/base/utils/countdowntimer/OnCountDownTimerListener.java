package com.nortevan.base.utils.countdowntimer;

/**
 * <p>Description: 计时器回调函数
 */
public interface OnCountDownTimerListener {

    /**
     * 计时回调
     * @param millisUntilFinished
     */
    void onTick(long millisUntilFinished);

    /**
     * 结束时回调
     */
    void onFinish();

    /**
     * 结束被取消时回调
     */
    void onCancel();
}

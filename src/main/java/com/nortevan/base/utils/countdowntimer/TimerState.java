/*
 * The three states a countdown timer can be in: started, paused or finished.
 */
package com.nortevan.base.utils.countdowntimer;

/**
 * <p>Description: 计时状态
 */
public enum TimerState {
    START, PAUSE, FINISH;
}

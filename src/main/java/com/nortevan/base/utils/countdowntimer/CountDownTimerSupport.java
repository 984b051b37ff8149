/*
 * Pausable countdown driven by one Runnable posted to a main-looper Handler. start and resume both
 * go through run, which fixes an absolute end time from the remaining milliseconds. Each tick
 * measures time left against that end, so late delivery does not accumulate. pause stores what is
 * left and how far off the next tick was; reset restores the full duration without a callback.
 */
package com.nortevan.base.utils.countdowntimer;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

/**
 * <p>Description: 可暂停的倒计时，回调都在主线程。
 * start 后立即 onTick，之后每 countDownInterval 一次 onTick，到时 onFinish；stop 时 onCancel。
 * 结束或 stop 后需先 reset 再 start 才会重新完整计时。
 */
public class CountDownTimerSupport implements ITimerSupport {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final long millisInFuture;
    private final long countDownInterval;
    private OnCountDownTimerListener listener;
    private TimerState state = TimerState.FINISH;
    private boolean showRN;

    /**
     * 未运行时剩余的毫秒数
     */
    private long remaining;
    private long endTime;
    private long nextTickTime;
    /**
     * 暂停时距下一次 onTick 的毫秒数
     */
    private long pausedTickDelay;

    /**
     * Example with 10000 ms and interval 3000: ticks report 10000, 7000, 4000 and 1000. The last
     * wait is only the remaining 1000 ms, and then onFinish runs.
     */
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            long now = SystemClock.elapsedRealtime();
            long left = endTime - now;
            if (left <= 0) {
                remaining = 0;
                state = TimerState.FINISH;
                if (listener != null) {
                    listener.onFinish();
                }
                return;
            }
            // Scheduled before the callback, so the listener may pause, stop or reset the timer.
            nextTickTime = now + Math.min(left, countDownInterval);
            handler.postDelayed(this, nextTickTime - now);
            if (listener != null) {
                listener.onTick(left);
            }
        }
    };

    public CountDownTimerSupport(long millisInFuture, long countDownInterval) {
        this.millisInFuture = millisInFuture;
        this.countDownInterval = countDownInterval;
        this.remaining = millisInFuture;
    }

    public void setOnCountDownTimerListener(OnCountDownTimerListener listener) {
        this.listener = listener;
    }

    @Override
    public void start() {
        // start only acts from FINISH. After a finish or stop without reset, remaining is 0, so
        // the first tick calls onFinish at once.
        if (state == TimerState.FINISH) {
            run(0);
        }
    }

    @Override
    public void pause() {
        if (state != TimerState.START) {
            return;
        }
        handler.removeCallbacks(tick);
        long now = SystemClock.elapsedRealtime();
        // Clamped at 0 in case the end time passed before the pending tick ran.
        remaining = Math.max(0, endTime - now);
        pausedTickDelay = Math.max(0, nextTickTime - now);
        state = TimerState.PAUSE;
    }

    @Override
    public void resume() {
        if (state == TimerState.PAUSE) {
            // Resumes on the old tick schedule: paused 1200 ms before a tick, the next onTick
            // comes 1200 ms after resume.
            run(pausedTickDelay);
        }
    }

    @Override
    public void stop() {
        handler.removeCallbacks(tick);
        // onCancel fires only when the timer was started or paused, not when it had already
        // finished.
        boolean running = state != TimerState.FINISH;
        state = TimerState.FINISH;
        remaining = 0;
        if (running && listener != null) {
            listener.onCancel();
        }
    }

    @Override
    public void reset() {
        handler.removeCallbacks(tick);
        state = TimerState.FINISH;
        remaining = millisInFuture;
    }

    public boolean isShowRN() {
        return showRN;
    }

    public void setShowRN(boolean showRN) {
        this.showRN = showRN;
    }

    private void run(long firstTickDelay) {
        long now = SystemClock.elapsedRealtime();
        // endTime counts from now, so time spent paused is not taken off the countdown.
        endTime = now + remaining;
        nextTickTime = now + firstTickDelay;
        state = TimerState.START;
        handler.postDelayed(tick, firstTickDelay);
    }
}

/*
 * Control operations a countdown timer implements, letting its owner start, pause, resume, stop or
 * reset it.
 */
package com.nortevan.base.utils.countdowntimer;

public interface ITimerSupport {

    /**
     * 开始
     */
    void start();

    /**
     * 暂停
     */
    void pause();

    /**
     * 恢复
     */
    void resume();

    /**
     * 结束
     */
    void stop();

    /**
     * 重置
     */
    void reset();
}

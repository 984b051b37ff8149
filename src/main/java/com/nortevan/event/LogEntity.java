package com.nortevan.event;

/**
 * One log entry: the event name under "key", the time in epoch seconds under "time" and the body
 * under "value" (LogUtils reads it back by that name).
 */
public class LogEntity<T> {
    private String key;
    private int time;
    private T value;

    public LogEntity(String key, int time, T value) {
        this.key = key;
        this.time = time;
        this.value = value;
    }
}

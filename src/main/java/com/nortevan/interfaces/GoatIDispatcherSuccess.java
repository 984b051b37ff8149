/*
 * It has one abstract method, so a lambda can serve as a success-only dispatcher.
 */
package com.nortevan.interfaces;

/**
 * Success-only result callback.
 */
public interface GoatIDispatcherSuccess<T> extends GoatIDispatcher<T> {
    void onSuccess(String msg, T data);
}

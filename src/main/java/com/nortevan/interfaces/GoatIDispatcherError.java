/*
 * It has one abstract method, so a lambda can serve as an error-only dispatcher.
 */
package com.nortevan.interfaces;

/**
 * Error-only result callback.
 */
public interface GoatIDispatcherError<T> extends GoatIDispatcher<T> {
    void onError(Exception e);
}

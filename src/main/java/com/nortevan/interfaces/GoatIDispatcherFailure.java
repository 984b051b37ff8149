/*
 * It has one abstract method, so a lambda can serve as a failure-only dispatcher.
 */
package com.nortevan.interfaces;

/**
 * Failure-only result callback.
 */
public interface GoatIDispatcherFailure<T> extends GoatIDispatcher<T> {
    void onFailure(int code, String msg);
}

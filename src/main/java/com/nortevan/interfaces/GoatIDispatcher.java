package com.nortevan.interfaces;

/**
 * Common type of every result callback. GoatIDispatcherManager picks the form (Callback, Success,
 * Failure, Error) with instanceof.
 */
public interface GoatIDispatcher<T> {
}

package com.nortevan.interfaces;

/**
 * The full three-way result callback.
 */
public interface GoatIDispatcherCallback<T> extends GoatIDispatcher<T> {
    void onSuccess(String msg, T data);

    void onFailure(int code, String msg);

    void onError(Exception e);
}

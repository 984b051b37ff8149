/*
 * Routes the outcome of an asynchronous request to a caller's GoatIDispatcher and also pushes any
 * GoatUser result to one process-wide GoatListener. A single lazily created instance holds that
 * listener, so setGoatListener must run before results arrive for those updates to reach it. Each
 * on* method checks which callback interface the dispatcher implements and calls the matching
 * method.
 */
package com.nortevan.interfaces;

import com.nortevan.bean.GoatUser;
import com.nortevan.open.interfaces.GoatListener;

public class GoatIDispatcherManager {
    /**
     * volatile makes the instance written inside the lock visible to threads that read it in the
     * unlocked first check.
     */
    private static volatile GoatIDispatcherManager INSTANCE;
    private GoatListener goatListener;

    private GoatIDispatcherManager() {

    }

    public static GoatIDispatcherManager getInstance() {
        // Double-checked locking: the outer check skips the lock once the instance exists, and the
        // inner check stops two threads that both saw null from each building an instance.
        if (INSTANCE == null) {
            synchronized (GoatIDispatcherManager.class) {
                if (INSTANCE == null) {
                    INSTANCE = new GoatIDispatcherManager();
                }
            }
        }
        return INSTANCE;
    }

    public GoatListener getGoatListener() {
        return goatListener;
    }

    public void setGoatListener(GoatListener goatListener) {
        this.goatListener = goatListener;
    }

    public <T> void onSuccess(GoatIDispatcher<T> dispatcher, String message, T data) {
        if (dispatcher == null) {
            return;
        }
        // A dispatcher that is a GoatIDispatcherCallback takes precedence over the single-purpose
        // interfaces; one implementing neither gets no call.
        if (dispatcher instanceof GoatIDispatcherCallback) {
            GoatIDispatcherCallback callback = (GoatIDispatcherCallback) dispatcher;
            callback.onSuccess(message, data);
        } else if (dispatcher instanceof GoatIDispatcherSuccess) {
            GoatIDispatcherSuccess success = (GoatIDispatcherSuccess) dispatcher;
            success.onSuccess(message, data);
        }
        // The listener update runs after the dispatcher's own callback, and it is skipped when the
        // dispatcher is null because of the early return above.
        if (data != null && data instanceof GoatUser) {
            if (goatListener != null) {
                goatListener.updateUserInfo((GoatUser) data);
            }
        }
    }

    public <T> void onFailure(GoatIDispatcher<T> dispatcher, int code, String message) {
        if (dispatcher == null) {
            return;
        }
        if (dispatcher instanceof GoatIDispatcherCallback) {
            GoatIDispatcherCallback callback = (GoatIDispatcherCallback) dispatcher;
            callback.onFailure(code, message);
        } else if (dispatcher instanceof GoatIDispatcherFailure) {
            GoatIDispatcherFailure failure = (GoatIDispatcherFailure) dispatcher;
            failure.onFailure(code, message);
        }
    }

    public <T> void onError(GoatIDispatcher<T> dispatcher, Exception exception) {
        if (dispatcher == null) {
            return;
        }
        if (dispatcher instanceof GoatIDispatcherCallback) {
            GoatIDispatcherCallback callback = (GoatIDispatcherCallback) dispatcher;
            callback.onError(exception);
        } else if (dispatcher instanceof GoatIDispatcherError) {
            GoatIDispatcherError error = (GoatIDispatcherError) dispatcher;
            error.onError(exception);
        }
    }
}

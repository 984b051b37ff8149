/*
 * Wraps a caller's dispatcher so a request shows a loading indicator while it runs. The indicator
 * appears in the constructor, so create the wrapper just before the request starts. Each of the
 * three outcomes dismisses the indicator first. Each then forwards to GoatIDispatcherManager,
 * which serves any dispatcher form and a null one.
 */
package com.nortevan.network.callback;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.Toast;

import com.nortevan.base.view.ProgressHUD;
import com.nortevan.interfaces.GoatIDispatcher;
import com.nortevan.interfaces.GoatIDispatcherCallback;
import com.nortevan.interfaces.GoatIDispatcherManager;

/**
 * Shows the loading indicator from its creation until the request ends, shows a refusal's message,
 * then hands the outcome to the wrapped dispatcher (any form, or null).
 */
public class GoatIDispatcherWithLoading<T> implements GoatIDispatcherCallback<T> {

    private final Activity activity;
    private final GoatIDispatcher<T> dispatcher;

    public GoatIDispatcherWithLoading(Activity activity, GoatIDispatcher<T> dispatcher) {
        this.activity = activity;
        this.dispatcher = dispatcher;
        // Shown at construction, not when the request is sent; a wrapper built but never used
        // leaves the indicator up.
        ProgressHUD.show(activity);
    }

    @Override
    public void onSuccess(String msg, T data) {
        ProgressHUD.dismiss(activity);
        GoatIDispatcherManager.getInstance().onSuccess(dispatcher, msg, data);
    }

    @Override
    public void onFailure(int code, String msg) {
        ProgressHUD.dismiss(activity);
        // A refusal with a null or empty message, or with no activity, shows no toast; the failure
        // is still forwarded below.
        if (activity != null && !TextUtils.isEmpty(msg)) {
            Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
        }
        GoatIDispatcherManager.getInstance().onFailure(dispatcher, code, msg);
    }

    @Override
    public void onError(Exception e) {
        ProgressHUD.dismiss(activity);
        GoatIDispatcherManager.getInstance().onError(dispatcher, e);
    }
}

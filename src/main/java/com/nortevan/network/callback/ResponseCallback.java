package com.nortevan.network.callback;

import android.content.Context;

import com.nortevan.bean.GoatUser;
import com.nortevan.interfaces.GoatIDispatcher;
import com.nortevan.interfaces.GoatIDispatcherManager;
import com.nortevan.network.http.BaseResponse;
import com.nortevan.network.storage.AccessUserStorage;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Turns a backend answer into the dispatcher's onSuccess, onFailure or onError, always through
 * GoatIDispatcherManager so that every dispatcher form, and a null one, is served.
 */
public class ResponseCallback<T> implements Callback<BaseResponse<T>> {

    private final Context context;
    private final GoatIDispatcher<T> dispatcher;

    public ResponseCallback(Context context, GoatIDispatcher<T> dispatcher) {
        this.context = context;
        this.dispatcher = dispatcher;
    }

    @Override
    public void onResponse(Call<BaseResponse<T>> call, Response<BaseResponse<T>> response) {
        BaseResponse<T> body = response.body();
        // An HTTP error reports its status and reason.
        if (!response.isSuccessful() || body == null) {
            GoatIDispatcherManager.getInstance().onFailure(dispatcher, response.code(), response.message());
            return;
        }
        if (body.getCode() != BaseResponse.SUCCESS) {
            GoatIDispatcherManager.getInstance().onFailure(dispatcher, body.getCode(), body.getMsg());
            return;
        }
        T data = body.getData();
        // A returned user is the logged-in one: it is kept before the callers read it back.
        if (data instanceof GoatUser) {
            AccessUserStorage.save(context, (GoatUser) data);
        }
        GoatIDispatcherManager.getInstance().onSuccess(dispatcher, body.getMsg(), data);
    }

    @Override
    public void onFailure(Call<BaseResponse<T>> call, Throwable t) {
        GoatIDispatcherManager.getInstance().onError(dispatcher, t instanceof Exception ? (Exception) t : new Exception(t));
    }
}

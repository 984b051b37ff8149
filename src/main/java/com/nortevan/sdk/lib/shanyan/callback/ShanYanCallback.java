/*
 * Pre-fetch yields a token, a coded failure, or an exception.
 */
package com.nortevan.sdk.lib.shanyan.callback;

/**
 * 预取号的结果
 */
public interface ShanYanCallback {

    void onSuccess(String token);

    void onFailure(int code, String msg);

    void onError(Exception e);
}

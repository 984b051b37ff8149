/*
 * The outcomes of GoatIPayNow.pay: paid, refused with a code, or thrown.
 */
package com.nortevan.sdk.ipaynow;

/**
 * 现在支付结果回调
 */
public interface IPayNowCallBack {
    void onSuccess();

    void onFailure(String code, String msg);

    void onError(Exception e);
}

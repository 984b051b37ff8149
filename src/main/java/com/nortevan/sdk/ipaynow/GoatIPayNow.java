/*
 * Wraps NowPayClient: init and onDestroy bind and release the client, and pay forwards the order's
 * pay data and maps the result onto IPayNowCallBack.
 */
package com.nortevan.sdk.ipaynow;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import stubs.ipaynow.NowPayClient;

/**
 * 现在支付（GOAT 提供的第三方支付，PayFgt 的默认支付方式）
 */
public class GoatIPayNow {

    private static final String TAG = "GoatIPayNow";
    private static GoatIPayNow INSTANCE;

    public static GoatIPayNow getInstance() {
        if (null == INSTANCE) {
            synchronized (GoatIPayNow.class) {
                if (null == INSTANCE) {
                    INSTANCE = new GoatIPayNow();
                }
            }
        }
        return INSTANCE;
    }

    public void init(Activity activity) {
        NowPayClient.init(activity);
    }

    public void onDestroy() {
        NowPayClient.release();
    }

    /**
     * @param payData 下单接口返回的 pay_way_data
     */
    public void pay(Context context, String payData, final IPayNowCallBack callBack) {
        // An exception thrown while starting the payment goes to onError instead of reaching the
        // caller.
        try {
            NowPayClient.pay(payData, new NowPayClient.ResultListener() {
                @Override
                public void onResult(String code, String msg) {
                    Log.d(TAG, "现在支付结果：" + code + " " + msg);
                    // Only a code equal to NowPayClient.PAID counts as success; any other code
                    // goes to onFailure together with its message.
                    if (NowPayClient.PAID.equals(code)) {
                        callBack.onSuccess();
                    } else {
                        callBack.onFailure(code, msg);
                    }
                }
            });
        } catch (Exception e) {
            callBack.onError(e);
        }
    }
}

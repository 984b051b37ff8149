/*
 * Wraps the WeChat OpenSDK for authorization login and payment behind a lazily created singleton.
 * init reads WX_APP_ID from metadata and registers the API object, and login and pay both check
 * that object first and report failures through their callbacks. onDestroy unregisters and clears
 * the object, so login and pay fail until init runs again. A payment request that is sent hands
 * off to the order-query callback instead of waiting here for WeChat's reply.
 */
package com.nortevan.sdk.wxapi;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.nortevan.base.utils.MetaData;
import com.nortevan.open.GoatActivityLifecycleCallbacks;
import com.nortevan.sdk.callback.CallbackManager;
import com.nortevan.sdk.callback.QueryOrderManager;
import com.nortevan.sdk.callback.UiActionCallback;
import com.nortevan.sdk.ui.GoatActivity;
import com.google.gson.JsonObject;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信登录与支付（WeChat OpenSDK）。WX_APP_ID 为空时 api 为 null。
 */
public class WxApi {

    private static final String TAG = "WxApi";
    private static WxApi INSTANCE;

    public IWXAPI api;

    public static WxApi getInstance() {
        if (null == INSTANCE) {
            synchronized (WxApi.class) {
                if (null == INSTANCE) {
                    INSTANCE = new WxApi();
                }
            }
        }
        return INSTANCE;
    }

    public void init(Activity activity) {
        String appId = MetaData.getInstance(activity).getValue("WX_APP_ID");
        if (TextUtils.isEmpty(appId)) {
            Log.d(TAG, "WX_APP_ID未设置，不整合微信模块");
            return;
        }
        // Built with the application context, so the API object does not keep the activity passed
        // in.
        api = WXAPIFactory.createWXAPI(activity.getApplicationContext(), appId, true);
        api.registerApp(appId);
    }

    public void onDestroy(Activity activity) {
        if (api != null) {
            api.unregisterApp();
            api.detach();
            api = null;
        }
    }

    /**
     * 微信授权登录。微信未安装或请求发不出去时提示并回调 failure。
     */
    public void login(Activity activity, WxLoginSuccessCallback callback) {
        if (api == null) {
            Toast.makeText(activity, "微信appid不能为空", Toast.LENGTH_LONG).show();
            // Every early exit here shows a toast and then reports a WeChat error code through
            // failure. When the request is sent, this method calls nothing on the callback.
            callback.failure(BaseResp.ErrCode.ERR_COMM);
            return;
        }
        if (!api.isWXAppInstalled()) {
            Toast.makeText(activity, "未检测到微信客户端，请安装后重试", Toast.LENGTH_LONG).show();
            callback.failure(BaseResp.ErrCode.ERR_UNSUPPORT);
            return;
        }
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        // The state is set to the current time in milliseconds.
        req.state = String.valueOf(System.currentTimeMillis());
        if (!api.sendReq(req)) {
            Toast.makeText(activity, "微信授权请求发送失败", Toast.LENGTH_LONG).show();
            callback.failure(BaseResp.ErrCode.ERR_SENT_FAILED);
        }
    }

    /**
     * 微信支付。pay_way_data 为下单接口返回的调起参数；请求发到微信后由订单查询确认结果。
     */
    public void pay(JsonObject pay_way_data) {
        // A missing app id and a missing client both end in the same payment failure message.
        if (api == null || !api.isWXAppInstalled()) {
            payFailed("未检测到微信客户端，请安装后重试，或选择其他支付方式");
            return;
        }
        PayReq req = new PayReq();
        // Each field is read as a string from the lowercase key of the same name in the order
        // response, for example prepayid into prepayId.
        req.appId = value(pay_way_data, "appid");
        req.partnerId = value(pay_way_data, "partnerid");
        req.prepayId = value(pay_way_data, "prepayid");
        req.nonceStr = value(pay_way_data, "noncestr");
        req.timeStamp = value(pay_way_data, "timestamp");
        req.packageValue = value(pay_way_data, "package");
        req.sign = value(pay_way_data, "sign");
        // 参数不全时 sendReq 返回 false
        if (api.sendReq(req)) {
            // Starts the order query straight after sending, without waiting for WeChat's payment
            // response.
            QueryOrderManager.getInstance().getQueryOrderCallback().queryOrder();
        } else {
            payFailed("微信支付请求发送失败");
        }
    }

    private static String value(JsonObject data, String key) {
        // Gives null for a null object or an absent key.
        return data != null && data.has(key) ? data.get(key).getAsString() : null;
    }

    /**
     * 报告支付失败并关闭支付页。
     */
    private void payFailed(String msg) {
        Log.e(TAG, msg);
        // Reports code 1 with an empty JSON object. The UI action then finishes the current
        // activity only if it is a GoatActivity, which leaves the game's own activity open.
        CallbackManager.getInstance().doPayResult(1, msg, new JsonObject(), new UiActionCallback() {
            @Override
            public void action() {
                Activity current = GoatActivityLifecycleCallbacks.CREATE.getCurrentActivity();
                if (current instanceof GoatActivity) {
                    current.finish();
                }
            }
        });
    }

    public interface WxLoginSuccessCallback {
        void authCode(String code);

        void failure(int errCode);
    }
}

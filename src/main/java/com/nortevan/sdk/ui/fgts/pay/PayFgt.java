/*
 * Shows a payment-method choice for the pending purchase held by CallbackManager, creates a server
 * order for the chosen channel, and hands the returned payment data to the matching channel SDK.
 * initData loads the purchase and the two meta-data pay types; the continue button runs getPayWay,
 * which fixes payWay and customData and then calls createOrder with this fragment as the request
 * callback. The three request callbacks close the progress dialog and then launch the channel,
 * show a warning, open real-name verification, or report a result to CallbackManager and finish
 * the activity. The fragment also registers with QueryOrderManager so the stored orderId can be
 * verified later.
 */
package com.nortevan.sdk.ui.fgts.pay;

import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.nortevan.base.reflection.Resource;
import com.nortevan.base.utils.MetaData;
import com.nortevan.base.view.ProgressHUD;
import com.nortevan.bean.GoatPay;
import com.nortevan.interfaces.GoatIDispatcherCallback;
import com.nortevan.network.GoatHttpApi;
import com.nortevan.plugin.PluginManager;
import com.nortevan.sdk.GoatApi;
import com.nortevan.sdk.alipay.AliPayApi;
import com.nortevan.sdk.callback.CallbackManager;
import com.nortevan.sdk.callback.QueryOrderManager;
import com.nortevan.sdk.callback.UiActionCallback;
import com.nortevan.sdk.ipaynow.GoatIPayNow;
import com.nortevan.sdk.ipaynow.IPayNowCallBack;
import com.nortevan.sdk.ui.GoatActivity;
import com.nortevan.sdk.ui.fgts.BasicFgt;
import com.nortevan.sdk.ui.fgts.realname.PayRealNameFgt;
import com.nortevan.sdk.view.GoatTextDialog;
import com.nortevan.sdk.wxapi.WxApi;
import com.google.gson.JsonObject;

/**
 * 支付页面
 */
public class PayFgt extends BasicFgt implements GoatIDispatcherCallback<JsonObject>, QueryOrderManager.QueryOrderCallback {

    /**
     * The checked button decides the channel in getPayWay; initView preselects the WeChat button.
     */
    private RadioGroup mRgPaymentType;
    private GoatPay goatPay;
    /**
     * Starts empty and is only assigned on the "Now" route, where it carries a small JSON object
     * naming the wallet.
     */
    private String customData = "";

    /**
     * Holds "Wechat", "Alipay" or "Now"; getPayWay sets it before createOrder, and onSuccess reads
     * it to choose which SDK receives the order data.
     */
    private String payWay;
    /**
     * Read from manifest meta-data; "native" selects the WeChat SDK directly, and any other value
     * routes WeChat through the "Now" channel.
     */
    private String wxPayType;
    private String alipayType;
    /**
     * Taken from the create-order response and later passed to QueryOrderManager.verifyOrder by
     * queryOrder.
     */
    private String orderId;

    @Override
    public int getLayoutId() {
        return Resource.getLayout(getActivity(), "goat_view_patment_check");
    }

    @Override
    protected void initView() {
        super.initView();


        TextView btnCancelPayment = findViewById(Resource.getId(getActivity(), "btn_cancel_payment"), TextView.class);
        TextView btnContinuePayment = findViewById(Resource.getId(getActivity(), "btn_continue_payment"), TextView.class);
        mRgPaymentType = findViewById(Resource.getId(getActivity(), "rg_payment_choose"), RadioGroup.class);
        mRgPaymentType.check(Resource.getId(getActivity(), "pay_way_wechat"));
        setOnClickListener(btnCancelPayment, btnContinuePayment);

        // Registers this fragment so QueryOrderManager can call back into queryOrder.
        QueryOrderManager.getInstance().setQueryOrderCallback(this);
    }

    @Override
    public boolean hideLeftButton() {
        return true;
    }

    @Override
    public void initData() {
        super.initData();
        // Every order parameter sent by createOrder comes from this object.
        goatPay = CallbackManager.getInstance().getGoatPay();
        wxPayType = MetaData.getInstance(getActivity()).getValue("WX_PAY_TYPE");
        alipayType = MetaData.getInstance(getActivity()).getValue("ALIPAY_PAY_TYPE");
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == Resource.getId(getActivity(), "btn_cancel_payment")) {
            // Cancelling reports result code 1, and the activity is finished in the callback
            // action.
            CallbackManager.getInstance().doPayResult(1, "支付取消", new JsonObject(), new UiActionCallback() {
                @Override
                public void action() {
                    finish();
                }
            });
        } else if (id == Resource.getId(getActivity(), "btn_continue_payment")) {
            getPayWay();
        }
    }


    @Override
    public void onSuccess(String message, JsonObject jsonObject) {
        // Closes the progress dialog opened by createOrder.
        ProgressHUD.dismiss(activity);
        // Any missing field or wrong JSON type in the response lands in the catch block, which
        // only shows a toast; no pay result is reported there and the activity stays open.
        try {
            orderId = jsonObject.get("orderId").getAsString();
            if (payWay.equals("Wechat")) {
                // WeChat expects pay_way_data as a JSON object, while Alipay and "Now" read it as
                // a string.
                WxApi.getInstance().pay(jsonObject.getAsJsonObject("pay_way_data"));
            } else if (payWay.equals("Alipay")) {
                AliPayApi.getInstance().pay(getActivity(), jsonObject.get("pay_way_data").getAsString());
            } else if (payWay.equals("Now")) {
                // Only the "Now" branch reports a result from here: success gives code 0, failure
                // 1 and error 2, and each one finishes the activity.
                GoatIPayNow.getInstance().pay(getContext(), jsonObject.get("pay_way_data").getAsString(), new IPayNowCallBack() {
                    @Override
                    public void onSuccess() {
                        // Starts server verification of the stored orderId before success is
                        // reported.
                        PayFgt.this.queryOrder();
                        CallbackManager.getInstance().doPayResult(0, "支付成功", new JsonObject(), new UiActionCallback() {
                            @Override
                            public void action() {
                            finish();
                            }
                        });
                    }

                    @Override
                    public void onFailure(String code, String msg) {
                        CallbackManager.getInstance().doPayResult(1, msg, new JsonObject(), new UiActionCallback() {
                            @Override
                            public void action() {
                                finish();
                            }
                        });
                    }

                    @Override
                    public void onError(Exception error) {
                        CallbackManager.getInstance().doPayResult(2, error.getMessage(), new JsonObject(), new UiActionCallback() {
                            @Override
                            public void action() {
                                finish();
                            }
                        });
                    }
                });
            }

            // Runs after the channel has been launched, so a missing currency or amount still
            // reaches the catch toast even though payment is under way.
            PluginManager.getInstance().getCnPluginIDispatcher().trackCreateOrderEvent(activity,orderId,jsonObject.get("currency").getAsString(),jsonObject.get("amount").getAsString());
            
        } catch (Exception e) {
            Toast.makeText(getActivity(), "Create Order Failure", Toast.LENGTH_LONG).show();
        }

    }

    @Override
    public void onFailure(int code, String msg) {
        ProgressHUD.dismiss(activity);
        // Codes 2000 to 2005 keep the payment screen open so the user can retry; only the default
        // branch reports a result and finishes.
        switch (code) {
            case 2000:
                // 未进行实名认证
                Intent intent = new Intent(activity, GoatActivity.class);
                intent.putExtra("UiMode", PayRealNameFgt.class.getSimpleName());
                activity.startActivity(intent);
                break;

            case 2001:
                showWarnDialog("goat_payment_years_alert");
                break;

            case 2002:
            case 2004:
                showWarnDialog("goat_payment_over_alert");
                break;

            case 2003:
            case 2005:
                showWarnDialog("goat_payment_quota_alert");
                break;

            default:
                // The toast is skipped for an empty message, but the result is still reported.
                if (!TextUtils.isEmpty(msg)) {
                    Toast.makeText(activity, msg, Toast.LENGTH_LONG).show();
                }
                CallbackManager.getInstance().doPayResult(1,msg,new JsonObject(), new UiActionCallback() {
                    @Override
                    public void action() {
                        finish();
                    }
                });
                break;
        }
    }

    @Override
    public void onError(Exception e) {
        ProgressHUD.dismiss(activity);
        // A transport error is handled like a rejected order: toast, result code 1, finish.
        createOrderFailed(e.getMessage());
    }

    @Override
    public void queryOrder() {
        // Uses the orderId from the last successful create-order response; it is null before one
        // arrives.
        QueryOrderManager.getInstance().verifyOrder(orderId);
    }

    private void getPayWay() {
        if (mRgPaymentType.getCheckedRadioButtonId() == Resource.getId(getActivity(), "pay_way_wechat")) {
            // The native WeChat path needs a non-null API instance and an installed client; any
            // exception thrown while checking is reported as the plugin not being integrated.
            if (wxPayType.equals("native")) {
                payWay = "Wechat";
                try {
                    if (WxApi.getInstance().api == null) {
                        createOrderFailed("微信appid不能为空");
                        return;
                    }
                    if (!WxApi.getInstance().api.isWXAppInstalled()) {
                        createOrderFailed("未检测到微信客户端，请安装后重试，或选择其他支付方式");
                        return;
                    }
                } catch (Exception e) {
                    createOrderFailed("未正确接入微信插件");
                    return;
                }
            } else {
                // 走GOAT提供的第三方支付
                if (!GoatApi.getInstance().iPayNowEnable()) {
                    createOrderFailed("未正确接入现在支付插件");
                    return;
                }
                // For example, choosing WeChat on this path sends payWay "Now" with customData
                // {"sub_pay_way":"Wechat"}.
                payWay = "Now";
                customData = String.format("{\"sub_pay_way\":\"%s\"}", "Wechat");
            }
        } else if (mRgPaymentType.getCheckedRadioButtonId() == Resource.getId(getActivity(), "pay_way_alipay")) {
            // The native Alipay path runs no pre-check before creating the order.
            if (alipayType.equals("native")) {
                payWay = "Alipay";
            } else {
                if (!GoatApi.getInstance().iPayNowEnable()) {
                    createOrderFailed("未正确接入现在支付插件");
                    return;
                }
                payWay = "Now";
                customData = String.format("{\"sub_pay_way\":\"%s\"}", "Alipay");
            }
        }
        // Reached only when no check failed, because each failing branch returns right after
        // createOrderFailed.
        createOrder();
    }

    private void showWarnDialog(String id) {
        // The message is looked up by string resource name, and the button only closes the dialog.
        new GoatTextDialog(activity, Resource.getStringValue(getContext(), id), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).show();
    }


    private void createOrder() {
        ProgressHUD.show(activity);
        // Sends the purchase fields plus payWay and customData; the outcome returns to onSuccess,
        // onFailure or onError.
        GoatHttpApi.createOrder(getActivity(), goatPay.getSkuId(), goatPay.getAmount(), goatPay.getCurrency(),
                goatPay.getServerId(), goatPay.getServerName(), goatPay.getRoleId(), goatPay.getRoleName(),
                goatPay.getCpOrderId(), goatPay.getExt(), payWay, customData, this);
    }


    /**
     * Shows the message, reports result code 1 to the game, then finishes the activity.
     */
    private void createOrderFailed(String msg) {
        Toast.makeText(getContext(), msg, Toast.LENGTH_LONG).show();
        CallbackManager.getInstance().doPayResult(1, msg, new JsonObject(), new UiActionCallback() {
            @Override
            public void action() {
                finish();
            }
        });
    }

    private void finish() {
        // getActivity() is null once the fragment is detached, so late callbacks do nothing.
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

}

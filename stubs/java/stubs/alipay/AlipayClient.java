package stubs.alipay;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import stubs.pay.PaidOrders;

/**
 * Stand-in for the Alipay (支付宝) app-payment client, an outside payment service this build does
 * not carry. Nobody can pay through it: an order it is handed ends unpaid, unless it was marked paid
 * through the test's own call (see PaidOrders). It answers on the main looper, as a payment page
 * would after it closes.
 */
public class AlipayClient {

    public static final String PAID = "paid";

    public interface ResultListener {
        void onResult(String status, String memo);
    }

    public static void pay(String orderInfo, final ResultListener listener) {
        final boolean invalid = TextUtils.isEmpty(orderInfo);
        final boolean paid = !invalid && PaidOrders.isPaid(orderInfo);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (invalid) {
                    listener.onResult("invalid", "订单信息为空");
                } else if (paid) {
                    listener.onResult(PAID, "支付成功");
                } else {
                    listener.onResult("unpaid", "支付未完成");
                }
            }
        });
    }
}

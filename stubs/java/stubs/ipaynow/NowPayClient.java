package stubs.ipaynow;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import stubs.pay.PaidOrders;

/**
 * Stand-in for the iPayNow (现在支付) payment service, an outside payment service this build does
 * not carry. It must be bound to an activity before paying. Nobody can pay through it: a payment
 * it is handed ends unpaid, answered on the main looper, unless the order was marked paid through
 * the test's own call (see PaidOrders).
 */
public class NowPayClient {

    public static final String PAID = "paid";

    private static Activity boundActivity;

    public interface ResultListener {
        void onResult(String code, String msg);
    }

    public static void init(Activity activity) {
        boundActivity = activity;
    }

    public static void release() {
        boundActivity = null;
    }

    public static void pay(String payData, final ResultListener listener) {
        if (boundActivity == null) {
            throw new IllegalStateException("支付服务未初始化");
        }
        final boolean invalid = TextUtils.isEmpty(payData);
        final boolean paid = !invalid && PaidOrders.isPaid(payData);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (invalid) {
                    listener.onResult("invalid", "支付参数为空");
                } else if (paid) {
                    listener.onResult(PAID, "支付成功");
                } else {
                    listener.onResult("unpaid", "支付未完成");
                }
            }
        });
    }
}

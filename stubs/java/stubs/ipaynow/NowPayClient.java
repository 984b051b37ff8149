package stubs.ipaynow;

import android.app.Activity;

import stubs.pay.PaidOrders;

/**
 * Stand-in for the iPayNow (现在支付) payment service, an outside payment service this build does
 * not carry. It must be bound to an activity before paying. Nobody can pay through it: a payment
 * it is handed ends unpaid, answered on the main looper, unless the order was marked paid through
 * the test's own call (see PaidOrders).
 */
public class NowPayClient {

    public static final String PAID = PaidOrders.PAID;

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

    public static void pay(String payData, ResultListener listener) {
        if (boundActivity == null) {
            throw new IllegalStateException("支付服务未初始化");
        }
        PaidOrders.answer(payData, "支付参数为空", listener::onResult);
    }
}

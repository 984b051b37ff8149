package stubs.alipay;

import stubs.pay.PaidOrders;

/**
 * Stand-in for the Alipay (支付宝) app-payment client, an outside payment service this build does
 * not carry. Nobody can pay through it: an order it is handed ends unpaid, unless it was marked paid
 * through the test's own call (see PaidOrders). It answers on the main looper, as a payment page
 * would after it closes.
 */
public class AlipayClient {

    public static final String PAID = PaidOrders.PAID;

    public interface ResultListener {
        void onResult(String status, String memo);
    }

    public static void pay(String orderInfo, ResultListener listener) {
        PaidOrders.answer(orderInfo, "订单信息为空", listener::onResult);
    }
}

package stubs.pay;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BiConsumer;

/**
 * Stand-in for the payment services' own record (iPayNow, Alipay): the orders their users have
 * paid. Nobody pays here: only the backend stand-in's markPaid, a test's own call, records an
 * order as paid, as the real service would after the user paid it; every other order is unpaid.
 */
public class PaidOrders {

    public static final String PAID = "paid";

    private static final Set<String> PAID_ORDERS = ConcurrentHashMap.newKeySet();

    public static void record(String orderId) {
        PAID_ORDERS.add(orderId);
    }

    /**
     * Whether the order named by order_id in this order info ("order_id=...&amount=...") was paid.
     */
    private static boolean isPaid(String orderInfo) {
        for (String pair : orderInfo.split("&")) {
            if (pair.startsWith("order_id=")) {
                return PAID_ORDERS.contains(pair.substring("order_id=".length()));
            }
        }
        return false;
    }

    /**
     * The payment service's answer (status, message), on the main looper as a payment page gives
     * it: "invalid" with emptyMsg without order info, PAID for a paid order, else "unpaid".
     */
    public static void answer(String orderInfo, String emptyMsg, BiConsumer<String, String> result) {
        boolean invalid = TextUtils.isEmpty(orderInfo);
        boolean paid = !invalid && isPaid(orderInfo);
        new Handler(Looper.getMainLooper()).post(() -> {
            if (invalid) {
                result.accept("invalid", emptyMsg);
            } else if (paid) {
                result.accept(PAID, "支付成功");
            } else {
                result.accept("unpaid", "支付未完成");
            }
        });
    }
}

package stubs.pay;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the payment services' own record (iPayNow, Alipay): the orders their users have
 * paid. Nobody pays here: only the backend stand-in's markPaid, a test's own call, records an
 * order as paid, as the real service would after the user paid it; every other order is unpaid.
 */
public class PaidOrders {

    private static final Set<String> PAID = ConcurrentHashMap.newKeySet();

    public static void record(String orderId) {
        PAID.add(orderId);
    }

    /**
     * Whether the order named by order_id in this order info ("order_id=...&amount=...") was paid.
     */
    public static boolean isPaid(String orderInfo) {
        for (String pair : orderInfo.split("&")) {
            if (pair.startsWith("order_id=")) {
                return PAID.contains(pair.substring("order_id=".length()));
            }
        }
        return false;
    }
}

/*
 * Follows orders through PurchaseStorage and the paid-order check that reports revenue to the
 * media plugin. The metadata is set on the application before the Host is built, so the plugin is
 * on from start. reportedRevenue joins the amounts of the toutiao_purchase logs in arrival order.
 * reportedTo reads an order's reported list from the backend, and kept lists the order ids still
 * in storage. The three cases cover a paid purchase, a late payment found after the next login,
 * and orders stored from an earlier run.
 */
package com.nortevan.sdk.callback;

import com.jalnonex.proxy.Manager;
import com.nortevan.base.utils.MetaData;
import com.nortevan.bean.GoatVerifyOrder;
import com.nortevan.sdk.GoatSDK;
import com.nortevan.sdk.storage.PurchaseStorage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.stream.Collectors;

import standin.Host;

import static com.nortevan.sdk.ui.fgts.pay.PayFgtTest.awaitOrder;
import static com.nortevan.sdk.ui.fgts.pay.PayFgtTest.buy;
import static com.nortevan.sdk.ui.fgts.pay.PayFgtTest.newUserOfAge;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class QueryOrderManagerTest {

    /** The amounts the media plugin reported revenue for, as the log upload received them. */
    private static String reportedRevenue(Host host) {
        // Logs with no event_name are skipped. The output "6,12" therefore means two reports, in
        // that order.
        return host.backend.logs().stream()
                .filter(log -> log.getAsJsonObject("value").has("event_name")
                        && log.getAsJsonObject("value").get("event_name").getAsString().equals("toutiao_purchase"))
                .map(log -> log.getAsJsonObject("value").get("amount").getAsString()).collect(Collectors.joining(","));
    }

    private static String reportedTo(Host host, String orderId) {
        return host.backend.order(orderId).get("reported").toString();
    }

    private static String kept(Host host) {
        return PurchaseStorage.getInstance(host.app).getLocalData().stream().map(GoatVerifyOrder::getOrderId).collect(Collectors.joining(","));
    }

    @Test
    public void paidOrdersAreCheckedAndTheirRevenueReportedOnce() throws Exception {
        MetaData.getInstance(RuntimeEnvironment.getApplication()).setValue("TT_APP_ID", "tt-1");
        MetaData.getInstance(RuntimeEnvironment.getApplication()).setValue("TT_CHANNEL", "goat");
        Host host = new Host().start();
        // A new user aged 30 is logged in before any purchase.
        newUserOfAge(host, 30);

        // A paid purchase: the order is kept, checked 8 s later and its revenue reported.
        host.run(() -> Manager.purchase("p1", "gem", "60 gems", 600, "cp-1", "ext"));
        host.view("btn_continue_payment").performClick();
        String paid = awaitOrder(host, 1);
        host.backend.markPaid(paid);
        host.settle();
        assertEquals("OnPay(true, , )", host.game.last("OnPay"));
        assertEquals(paid, kept(host));
        // Once the delayed check has run, the order is removed from storage and reported.
        host.settle(6000);
        assertEquals("", kept(host));
        assertEquals("[\"toutiao\"]", reportedTo(host, paid));
        // The price of 600 is reported as "6". Later, 1200 gives 12 and 1800 gives 18, so the
        // amount is the price divided by 100.
        assertEquals("6", reportedRevenue(host));

        // Paid after the game heard "unpaid": reported 10 s after the next login.
        buy(host, 1200, "cp-2");
        String late = awaitOrder(host, 2);
        host.backend.markPaid(late);
        host.run(Manager::login);
        // The order was paid after the game heard "unpaid", so it is reported only after login and
        // this wait.
        host.settle(8000);
        assertEquals("[\"toutiao\"]", reportedTo(host, late));
        assertEquals("6,12", reportedRevenue(host));

        // Orders left from an earlier run: the next init checks the fresh ones and drops those older than 48 h.
        buy(host, 1800, "cp-3");
        String pending = awaitOrder(host, 3);
        host.backend.markPaid(pending);
        buy(host, 2400, "cp-4");
        String expired = awaitOrder(host, 4);
        host.backend.markPaid(expired);
        buy(host, 3000, "cp-5");
        String unpaid = awaitOrder(host, 5);
        long now = System.currentTimeMillis();
        // The ages use 3600_000 ms per hour. At 47 h the order is inside the 48 h window and is
        // reported. At 49 h it is dropped and stays unreported.
        for (GoatVerifyOrder order : new GoatVerifyOrder[]{new GoatVerifyOrder(pending, now - 47L * 3600_000),
                new GoatVerifyOrder(expired, now - 49L * 3600_000), new GoatVerifyOrder(unpaid, now)}) {
            PurchaseStorage.getInstance(host.app).add(order);
        }
        host.run(() -> GoatSDK.getInstance().initActivity(host.top(), null));
        assertEquals("[\"toutiao\"]", reportedTo(host, pending));
        assertEquals("[]", reportedTo(host, expired));
        // Only the unpaid order remains stored.
        assertEquals(unpaid, kept(host));
        // Only the order at 47 h adds 18. The expired 2400 order would have added 24, and it does
        // not.
        assertEquals("6,12,18", reportedRevenue(host));
    }
}

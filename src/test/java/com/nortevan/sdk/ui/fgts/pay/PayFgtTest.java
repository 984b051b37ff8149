/*
 * Holds payment helpers that other pay tests import statically, and one test of the full purchase
 * flow. buy opens the payment screen through Manager.purchase and presses continue. newUserOfAge
 * logs in a fresh visitor and completes real-name verification with a generated ID number of the
 * wanted age. awaitOrder polls the backend's order list from the test thread. The test checks the
 * first order's fields, a cancel that creates no order, and a paid order reported to the game.
 */
package com.nortevan.sdk.ui.fgts.pay;

import com.google.gson.JsonObject;
import com.jalnonex.proxy.Manager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.List;

import standin.Host;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class PayFgtTest {

    /** A valid ID number (region, birth date, sequence, check digit) of someone born that day. */
    public static String idNumber(LocalDate birth) {
        // 17 digits: 6 of region, 8 of yyyyMMdd birth date, and 3 of sequence.
        String body = "110101" + birth.format(DateTimeFormatter.BASIC_ISO_DATE) + "123";
        int[] weights = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int i = 0; i < 17; i++) sum += (body.charAt(i) - '0') * weights[i];
        // The remainder of the weighted sum picks the last character: remainder 0 gives '1' and
        // remainder 2 gives 'X'.
        return body + "10X98765432".charAt(sum % 11);
    }

    /** Logs out whoever is logged in, then in as a new visitor, as the user would on the login screen. */
    public static void visitorLogin(Host host) {
        // Logging out first lets the helper be called repeatedly within one test.
        host.run(Manager::logout).loginAsVisitor();
    }

    /** The game's purchase of this many fen, up to the payment screen's continue button. */
    public static void buy(Host host, int fen, String cpOrderId) {
        host.run(() -> Manager.purchase("p1", "gem", "60 gems", fen, cpOrderId, "ext"));
        host.click("btn_continue_payment");
    }

    /** A new visitor of this age: the first purchase is refused (2000) and real-names the user. */
    public static void newUserOfAge(Host host, int years) {
        visitorLogin(host);
        buy(host, 100, "cp-rn");
        assertEquals("GoatActivity/PayRealNameFgt", host.screen());
        // Born one day more than `years` ago, the person turned that age yesterday: for 12 the
        // birth date is 12 years and a day back.
        host.type("iet_name", "张三").type("iet_id_number", idNumber(LocalDate.now().minusYears(years).minusDays(1)));
        host.click("btn_confirm_verified");
        // After verification the payment screen is still open, and this closes it without paying.
        host.click("btn_cancel_payment");
    }

    /** Waits until the backend holds this many orders; the app's main thread does not run meanwhile. */
    public static String awaitOrder(Host host, int count) throws InterruptedException {
        // At most 250 polls of 20 ms, about five seconds; if fewer orders exist by then, get(count
        // - 1) throws.
        for (int i = 0; i < 250 && host.backend.orders().size() < count; i++) Thread.sleep(20);
        List<JsonObject> orders = host.backend.orders();
        return orders.get(count - 1).get("order_id").getAsString();
    }

    @Test
    public void purchaseCreatesTheOrderWithTheGamesValuesAndReportsThePaymentsResult() throws Exception {
        Host host = new Host().start();
        visitorLogin(host);
        host.run(() -> Manager.updateExtraData("1", "r-7", "0", "Hero", "12", "s-3", "Server 3", "0", "1", "0", "0", "", "clan"));
        // 648 fen is what becomes the "6.48" amount below.
        host.run(() -> Manager.purchase("p1", "gem", "60 gems", 648, "cp-1", "ext"));
        assertEquals("GoatActivity/PayFgt", host.screen());
        host.click("btn_continue_payment");
        assertEquals("GoatActivity/PayRealNameFgt", host.screen());
        host.type("iet_name", "张三").type("iet_id_number", idNumber(LocalDate.of(1990, 5, 17)));
        host.click("btn_confirm_verified");
        assertEquals("GoatActivity/PayFgt", host.screen());

        host.click("btn_continue_payment");
        JsonObject order = host.backend.orders().get(0);
        // The order carries the game's role and server values from updateExtraData, the purchase's
        // cp order id and the amount converted from fen.
        assertEquals("6.48 CNY s-3 Server 3 r-7 Hero cp-1 Now {\"sub_pay_way\":\"Wechat\"} unpaid",
                String.join(" ", order.get("amount").getAsString(), order.get("currency").getAsString(),
                        order.get("server_id").getAsString(), order.get("server_name").getAsString(),
                        order.get("role_id").getAsString(), order.get("role_name").getAsString(),
                        order.get("cp_order_id").getAsString(), order.get("pay_way").getAsString(),
                        order.get("custom_data").getAsString(), order.get("status").getAsString()));
        // The order is still unpaid when control returns, so the game is told the payment failed.
        assertEquals("OnPay(false, , )", host.game.last("OnPay"));
        assertEquals("MainActivity", host.screen());

        host.run(() -> Manager.purchase("p1", "gem", "60 gems", 600, "cp-2", "ext"));
        host.click("btn_cancel_payment");
        // Cancelling on the payment screen must not create an order.
        assertEquals(1, host.backend.orders().size());
        // Two failures so far: the unpaid first purchase and this cancel.
        assertEquals(2, host.game.calls.stream().filter(c -> c.startsWith("OnPay(false")).count());
        assertEquals("MainActivity", host.screen());

        host.run(() -> Manager.purchase("p1", "gem", "60 gems", 600, "cp-3", "ext"));
        // Clicked directly; the order is then found by polling and marked paid before settle lets
        // the app pick up the result.
        host.view("btn_continue_payment").performClick();
        host.backend.markPaid(awaitOrder(host, 2));
        host.settle();
        assertEquals("OnPay(true, , )", host.game.last("OnPay"));
        assertEquals("MainActivity", host.screen());
    }
}

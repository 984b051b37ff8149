package com.nortevan.sdk.ui.fgts.pay;

import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import standin.Host;

import static com.nortevan.sdk.ui.fgts.pay.PayFgtTest.buy;
import static com.nortevan.sdk.ui.fgts.pay.PayFgtTest.newUserOfAge;
import static org.junit.Assert.assertEquals;

/** PayFgt's answers to the create-order refusals that the backend derives from the user's age and the amount. */
@RunWith(RobolectricTestRunner.class)
public class CreateOrderRefusalTest {

    /** The payment screen stays with this alert over it; the user closes both. */
    static void assertAlert(Host host, String name) {
        assertEquals("GoatActivity/PayFgt + GoatTextDialog", host.screen());
        String text = host.app.getString(host.app.getResources().getIdentifier(name, "string", host.app.getPackageName()));
        assertEquals(text, ((TextView) host.view("tv_text_dialog_message")).getText().toString());
        host.click("btn_text_dialog_confirm").click("btn_cancel_payment");
    }

    /** Pays this many orders of this many fen, each through the game's purchase and the stand-in's markPaid. */
    static void paid(Host host, int count, int fen) {
        for (int i = 0; i < count; i++) {
            buy(host, fen, "cp-p");
            List<JsonObject> orders = host.backend.orders();
            host.backend.markPaid(orders.get(orders.size() - 1).get("order_id").getAsString());
        }
    }

    @Test
    public void createOrderRefusalsFollowTheUsersAgeAndTheAmount() {
        Host host = new Host().start();
        newUserOfAge(host, 7);
        buy(host, 100, "cp-a");
        assertAlert(host, "goat_payment_years_alert");

        newUserOfAge(host, 12);
        buy(host, 5001, "cp-b");
        assertAlert(host, "goat_payment_over_alert");
        paid(host, 4, 5000);
        buy(host, 100, "cp-c");
        assertAlert(host, "goat_payment_quota_alert");

        int failures = (int) host.game.calls.stream().filter(c -> c.startsWith("OnPay(false")).count();
        buy(host, 0, "cp-f");
        assertEquals("金额错误", ShadowToast.getTextOfLatestToast());
        assertEquals(failures + 1, host.game.calls.stream().filter(c -> c.startsWith("OnPay(false")).count());
        assertEquals("MainActivity", host.screen());
    }
}

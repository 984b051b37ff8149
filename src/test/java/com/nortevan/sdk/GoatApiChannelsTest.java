/*
 * Runs one long scenario. Every channel's metadata keys are set before Host.start, then login,
 * push, payment and fallback login are driven through Manager calls. Each step checks the
 * backend's records, the toasts, the game's calls and the screen. The steps share one Host and
 * build on each other: the phone user made by one-key login is the one who later pays. The network
 * is removed only for the failing one-key attempt and restored straight after it. oneKeyButton
 * finds the login control in the one-key dialog, and uid reads the user id from a game OnLogin
 * line.
 */
package com.nortevan.sdk;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.chuanglan.shanyan_sdk.OneKeyLoginManager;
import com.google.gson.JsonObject;
import com.jalnonex.proxy.Manager;
import com.nortevan.base.utils.MetaData;
import com.nortevan.lib.TTAdSdk.storage.TTAdStorage;
import com.nortevan.lib.topon.storage.AdStorage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;

import standin.Host;

import static com.nortevan.sdk.ui.fgts.pay.PayFgtTest.idNumber;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GoatApiChannelsTest {

    /** The one-key page's login button (the page's own Button, not its privacy box). */
    private static Button oneKeyButton(View view) {
        // The check compares the exact class, not instanceof, so CheckBox and other Button
        // subclasses are passed over. The search is depth-first, returns the first plain Button it
        // finds, and returns null if there is none.
        if (view.getClass() == Button.class) return (Button) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                Button found = oneKeyButton(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    private static String uid(String onLogin) {
        // Splits the line on ", " and takes the second part. It does not check the prefix first,
        // so a line with no comma throws.
        return onLogin.split(", ")[1];
    }

    @Test
    public void channelsSwitchedOnThroughMetaDataRunFromTheSdkCallToTheirResult() {
        Host host = new Host();
        String[] meta = {"WX_APP_ID", "wx-app", "WX_LOGIN_ENABLE", "true", "WX_PAY_TYPE", "native", "ALIPAY_PAY_TYPE", "native",
                "SHANYAN_APP_ID", "sy-app", "TAPTAP_CLIENT_ID", "tap-client", "TAPTAP_CLIENT_TOKEN", "tap-token", "JPUSH_APP_KEY", "jp-key",
                "TOPON_APP_ID", "to-app", "TOPON_APP_KEY", "to-key", "TTAD_APP_ID", "tt-app", "TTAD_APP_NAME", "game"};
        // The array holds key, value pairs, so the loop steps by two. The values are written
        // before start so that init sees them.
        for (int i = 0; i < meta.length; i += 2) MetaData.getInstance(host.app).setValue(meta[i], meta[i + 1]);
        // The line number is set so that the carrier login resolves to 13800138000, the number the
        // backend accepts for phone sign-in just below.
        shadowOf((TelephonyManager) host.app.getSystemService(Context.TELEPHONY_SERVICE)).setLine1Number("13800138000");
        host.app.getSharedPreferences("taptap_stand_in", Context.MODE_PRIVATE).edit().putString("account", "tap-1").commit();
        host.backend.acceptSignIn("phone", "13800138000", "13800138000");
        // The backend accepts the client id and the account stored in the prefs above, joined by a
        // dot, so both must match the metadata and the prefs entry.
        host.backend.acceptSignIn("taptap", "tap-client.tap-1", "tap-1");
        host.start();

        // The ad storages fetched and kept their positions at init.
        assertEquals("b5f1c2d3e4a5b6 950123456", AdStorage.getPlacementId("reward_video") + " " + TTAdStorage.getPlacementId("reward_video"));

        // One-key login: the carrier's token is exchanged at the backend; the new phone user real-names.
        host.run(Manager::login);
        // The privacy box is checked before the login button is pressed.
        host.click(OneKeyLoginManager.getInstance().getPrivacyCheckBox());
        host.click(oneKeyButton(ShadowDialog.getLatestDialog().getWindow().getDecorView()));
        assertEquals("13800138000", host.backend.account(uid(host.game.last("OnLogin(true"))).get("phone").getAsString());
        // A new phone user goes to the real-name page. idNumber builds an id for a birth date in
        // 1990.
        assertEquals("GoatActivity/PayRealNameFgt", host.screen());
        host.type("iet_name", "张三").type("iet_id_number", idNumber(LocalDate.of(1990, 5, 17)));
        host.click("btn_confirm_verified");

        // JPush: entering the game reports the push registration.
        host.run(() -> Manager.updateExtraData("1", "r-7", "0", "Hero", "12", "s-3", "Server 3", "0", "1", "0", "0", "", "clan"));
        host.run(() -> Manager.report("enter_game"));
        // The push registration must be the newest log, so it is sent after anything else
        // enter_game logs.
        assertEquals("push_registration", host.backend.logs().get(host.backend.logs().size() - 1).get("key").getAsString());

        // WeChat pay: WeChat is not installed, so no order is made and the game hears of the failure.
        host.run(() -> Manager.purchase("p1", "gem", "60 gems", 600, "cp-1", "ext"));
        host.click("btn_continue_payment");
        assertEquals("未检测到微信客户端，请安装后重试，或选择其他支付方式", ShadowToast.getTextOfLatestToast());
        assertEquals("OnPay(false, , )", host.game.last("OnPay"));
        // No order exists, so the failure happens before any order request is sent.
        assertEquals(0, host.backend.orders().size());

        // Alipay pay: the order goes to the Alipay client, which answers unpaid.
        host.run(() -> Manager.purchase("p1", "gem", "60 gems", 600, "cp-2", "ext"));
        host.click("pay_way_alipay").click("btn_continue_payment");
        JsonObject order = host.backend.orders().get(0);
        assertEquals("Alipay cp-2 unpaid", order.get("pay_way").getAsString() + " " + order.get("cp_order_id").getAsString() + " " + order.get("status").getAsString());
        // There are two failed OnPay calls: one from the WeChat attempt and one from the unpaid
        // Alipay answer.
        assertEquals(2, host.game.calls.stream().filter(c -> c.startsWith("OnPay(false")).count());
        assertEquals("MainActivity", host.screen());

        // One-key login that fails (no network) falls back to the login screen.
        host.run(Manager::logout);
        ConnectivityManager network = (ConnectivityManager) host.app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current network info is kept so it can be restored once the failing attempt is done.
        NetworkInfo online = network.getActiveNetworkInfo();
        host.run(Manager::login);
        // The network is removed after the one-key page is shown, so only the button press runs
        // offline.
        shadowOf(network).setActiveNetworkInfo(null);
        host.click(OneKeyLoginManager.getInstance().getPrivacyCheckBox());
        host.click(oneKeyButton(ShadowDialog.getLatestDialog().getWindow().getDecorView()));
        assertEquals("GoatActivity/LoginFgt", host.screen());
        shadowOf(network).setActiveNetworkInfo(online);

        // Without one-key login: WeChat login reports that WeChat is not installed, TapTap logs in.
        MetaData.getInstance(host.app).setValue("SHANYAN_APP_ID", "");
        host.run(Manager::login);
        host.click("cb_agree_scheme").click("btn_wechat_login");
        assertEquals("未检测到微信客户端，请安装后重试", ShadowToast.getTextOfLatestToast());
        assertEquals("GoatActivity/LoginFgt", host.screen());
        host.click("btn_taptap_login");
        JsonObject tapUser = host.backend.account(uid(host.game.last("OnLogin(true")));
        // The partners object records the account id read from the prefs entry set at the start.
        assertEquals("{\"taptap\":\"tap-1\"}", tapUser.get("partners").toString());
    }
}

/*
 * Drives GoatSDK's game-facing calls in order on a logged-in visitor. Each callback adds a line to
 * results through game(), and last() reads the newest line. The order matters: sendSms must
 * succeed before bindPhone can read the code the backend issued. The frozen-account step ends the
 * login state, and exitGame comes last because it ends the host.
 */
package com.nortevan.sdk;

import android.app.Activity;
import android.widget.TextView;

import com.google.gson.Gson;
import com.jalnonex.proxy.Manager;
import com.nortevan.interfaces.GoatIDispatcherCallback;
import com.nortevan.network.storage.AccessUserStorage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import standin.Host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class GoatSDKCallsTest {
    /**
     * The list is shared by every callback from game(), and lines are added in the order the
     * callbacks arrive.
     */
    private final List<String> results = new ArrayList<>();

    /**
     * Lines take the form "call: msg json", "call failed: code msg" and "call error: e". Gson
     * writes null data as "null".
     */
    private <T> GoatIDispatcherCallback<T> game(String call) {
        return new GoatIDispatcherCallback<T>() {
            public void onSuccess(String msg, T data) {
                results.add(call + ": " + msg + " " + new Gson().toJson(data));
            }

            public void onFailure(int code, String msg) {
                results.add(call + " failed: " + code + " " + msg);
            }

            public void onError(Exception e) {
                results.add(call + " error: " + e);
            }
        };
    }

    private String last() {
        // Throws if nothing has been recorded yet.
        return results.get(results.size() - 1);
    }

    @Test
    public void theGameGetsUserInfoSendsSmsBindsAPhoneOpensCustomerServiceFreezesAndExits() {
        Host host = new Host().start().loginAsVisitor();
        Activity activity = host.top();
        GoatSDK sdk = GoatSDK.getInstance();
        String userId = AccessUserStorage.getAuthUser(host.app).getUserId();
        String username = host.backend.account(userId).get("username").getAsString();

        host.run(() -> sdk.getUserInfo(activity, game("userInfo")));
        // Only the start of the line is checked: the visitor's goat name and an empty phone,
        // because no phone is bound yet.
        assertTrue(last(), last().startsWith("userInfo: success {\"goat\":\"" + username + "\",\"phone\":\"\""));
        // A ten-digit number is rejected with code 1001, while the eleven-digit number below
        // succeeds.
        host.run(() -> sdk.sendSms(activity, "1380000000", game("sms")));
        assertEquals("sms failed: 1001 手机号格式错误", last());
        host.run(() -> sdk.sendSms(activity, "13800000003", game("sms")));
        assertEquals("sms: success {}", last());
        // lastSmsCode returns the code the backend issued for this number in the step above.
        host.run(() -> sdk.bindPhone(activity, "13800000003", host.backend.lastSmsCode("13800000003"), game("bind")));
        assertTrue(last(), last().startsWith("bind: success {\"user_id\":\"" + userId + "\""));
        assertEquals("13800000003", host.backend.account(userId).get("phone").getAsString());

        host.run(Manager::showCustomerService);
        assertEquals("MainActivity + CSWebViewDialog", host.screen());
        // The dialog is closed with a back press before the next call.
        ShadowDialog.getLatestDialog().onBackPressed();

        host.run(() -> sdk.frozenAccount(activity, "账号已封禁", game("frozen")));
        assertEquals("GoatActivity/FrozenAccountFgt", host.screen());
        assertEquals("账号已封禁", ((TextView) host.view("tv_frozen_account_content")).getText().toString());
        host.click("btn_frozen_account_confirm");
        // Confirming the dialog reports success with null data, then returns to MainActivity with
        // the login state cleared.
        assertEquals("frozen: 封号处理 null", last());
        assertEquals("MainActivity", host.screen());
        assertEquals(false, GoatApi.IS_LOGIN_STATE);

        host.run(() -> sdk.exitGame(activity, game("exit")));
        // The exit callback fires with empty data, and the host then reports that it has ended.
        assertEquals("exit: Exit Game {}", last());
        assertTrue(host.ended());
    }
}

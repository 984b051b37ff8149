/*
 * Drives the user centre with a visitor account through binding a phone, rebinding it to a second
 * number and changing the password. Each step is checked on the screen Host names and on the
 * account the backend stores under the visitor's user id. The helpers read a view's text by id,
 * compare the latest toast with a string resource found by name, and fetch and type the code the
 * backend last sent to a phone. All steps share one Host, so each part starts from the phone left
 * bound by the part before it.
 */
package com.nortevan.sdk.ui.fgts.usercenter;

import android.widget.TextView;

import com.jalnonex.proxy.Manager;
import com.nortevan.network.storage.AccessUserStorage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.Host;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class UserCenterPhoneTest {

    private static String text(Host host, String id) {
        return ((TextView) host.view(id)).getText().toString();
    }

    /**
     * The resource is looked up by name at run time, so a renamed string makes getIdentifier
     * return 0 and getString throw Resources.NotFoundException instead of failing the comparison.
     */
    private static void assertToast(Host host, String name) {
        assertEquals(host.app.getString(host.app.getResources().getIdentifier(name, "string", host.app.getPackageName())),
                ShadowToast.getTextOfLatestToast());
    }

    /**
     * The send button is clicked before lastSmsCode is read, so the code typed is the one this
     * request produced.
     */
    private static void smsCode(Host host, String phone) {
        host.click("btn_verified_code");
        host.type("vcv_login", host.backend.lastSmsCode(phone));
    }

    @Test
    public void bindRebindAndChangeThePasswordFromTheUserCentre() {
        Host host = new Host().start().loginAsVisitor();
        String userId = AccessUserStorage.getAuthUser(host.app).getUserId();
        host.run(Manager::showUserCenter);
        assertEquals("当前账号：" + host.backend.account(userId).get("username").getAsString(), text(host, "tv_text_account"));

        host.click("btn_goat_bindPhone");
        assertEquals("GoatActivity/BindPhoneFgt", host.screen());
        // The agreement box is checked ahead of the phone field: with both missing, the agreement
        // toast shows, and only after ticking the box does the empty-phone toast appear.
        host.click("btn_confirm_login");
        assertToast(host, "goat_hint_empty_agree");
        host.click("cb_agree_scheme").click("btn_confirm_login");
        assertToast(host, "goat_hint_empty_phone");
        host.type("iet_phone_login", "13800000001");
        smsCode(host, "13800000001");
        host.click("btn_confirm_login");
        assertEquals("13800000001", host.backend.account(userId).get("phone").getAsString());
        assertEquals("MainActivity", host.screen());

        host.run(Manager::showUserCenter);
        assertEquals("更换手机", text(host, "tv_goat_bindPhone"));
        host.click("btn_goat_bindPhone");
        assertEquals("GoatActivity/RebindPhoneFgt", host.screen());
        // Rebinding first confirms the current number 13800000001 with a code sent to it, then
        // takes the new number 13800000002 with its own code.
        smsCode(host, "13800000001");
        host.click("cb_agree_scheme").click("btn_confirm_login");
        host.type("iet_phone_login", "13800000002");
        smsCode(host, "13800000002");
        host.click("btn_confirm_login");
        assertEquals("13800000002", host.backend.account(userId).get("phone").getAsString());
        assertEquals("MainActivity", host.screen());

        host.run(Manager::showUserCenter).click("btn_goat_modifyPwd");
        assertEquals("GoatActivity/ChangePwdFgt", host.screen());
        smsCode(host, "13800000002");
        // Different entries (secret1 and secret2) stop at a toast; retyping only the second field
        // is enough, because the first still holds secret1.
        host.type("iet_new_pwd", "secret1").type("iet_new_pwd_again", "secret2").click("btn_confirm_login");
        assertToast(host, "goat_new_psw_inconsistent");
        host.type("iet_new_pwd_again", "secret1").click("btn_confirm_login");
        assertEquals("secret1", host.backend.account(userId).get("password").getAsString());
        assertEquals("OnLogout(true)", host.game.last("OnLogout"));
        assertEquals("MainActivity", host.screen());
    }
}

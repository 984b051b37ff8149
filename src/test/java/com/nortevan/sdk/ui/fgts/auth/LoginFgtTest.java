/*
 * Runs each login path on the login screen the way a player would, typing and clicking by view id
 * through Host. Each case checks up to three places: the game's last OnLogin call, the backend's
 * account record and the local login cache. Every test starts from loginScreen, which calls
 * Manager.login and fails unless LoginFgt is showing.
 */
package com.nortevan.sdk.ui.fgts.auth;

import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.jalnonex.proxy.Manager;
import com.nortevan.sdk.bean.GoatLoginAccount;
import com.nortevan.sdk.storage.LoginAccountStorage;
import com.nortevan.sdk.view.GoatIconEditText;

import org.junit.Test;
import org.junit.runner.RunWith;

import org.robolectric.shadows.ShadowToast;

import standin.Host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Every login way through the login screen, as the player uses it. */
@RunWith(Host.NewProcessEachTest.class)
public class LoginFgtTest {

    private static Host loginScreen() {
        Host host = new Host().start();
        host.run(Manager::login);
        assertEquals("GoatActivity/LoginFgt", host.screen());
        return host;
    }

    /** The user id the game got with its successful login. */
    private static String loggedIn(Host host) {
        String login = host.game.last("OnLogin");
        // The message shows the actual call when the login was missing or failed.
        assertTrue(login, login.startsWith("OnLogin(true, "));
        // The second field after splitting on ", " is taken as the user id.
        return login.split(", ")[1];
    }

    private static String text(Host host, String name) {
        // The string is looked up by resource name at run time, so tests compare against the app's
        // own text rather than a copy of it.
        return host.app.getString(host.app.getResources().getIdentifier(name, "string", host.app.getPackageName()));
    }

    private static GoatLoginAccount cached(Host host, int type) {
        // Takes the first cached account of that type and throws if the cache for that type is
        // empty.
        return LoginAccountStorage.getInstance(host.app).getLocalData(type).get(0);
    }

    @Test
    public void phoneAndTheSmsCodeTheStandInSentLogIn() {
        Host host = loginScreen();
        String phone = "13800000001";
        // Pressing the code button makes the backend record a code for this phone, which the next
        // line reads back.
        host.type("iet_phone_login", phone).click("btn_verified_code");
        host.type("vcv_login", host.backend.lastSmsCode(phone));
        host.click("cb_agree_scheme").click("btn_confirm_login");

        String uid = loggedIn(host);
        assertEquals(phone, host.backend.account(uid).get("phone").getAsString());
        // A phone login is expected in the cache under type 3001.
        assertEquals(phone, cached(host, 3001).getUsername());
    }

    @Test
    public void knownAccountLogsInAndAWrongPasswordShowsTheFailureAndStays() {
        Host host = loginScreen();
        String uid = host.backend.addAccount("player_one", "secret1");
        host.click("btn_goat_login").click("cb_agree_scheme");
        // A wrong password first: the login must fail without leaving the screen or reaching the
        // game.
        host.type("iet_account_login", "player_one").type("iet_psw_login", "wrong99").click("btn_confirm_login");

        assertEquals("账号或密码错误", ShadowToast.getTextOfLatestToast());
        assertEquals("GoatActivity/LoginFgt", host.screen());
        assertNull(host.game.last("OnLogin"));

        host.type("iet_psw_login", "secret1").click("btn_confirm_login");

        assertEquals(uid, loggedIn(host));
        // After logout and a new login, the account form must be prefilled from the cache.
        host.run(Manager::logout).run(Manager::login).click("btn_goat_login");
        assertEquals("player_one", host.<GoatIconEditText>view("iet_account_login").getContent());
        assertEquals("secret1", host.<GoatIconEditText>view("iet_psw_login").getContent());
        // The more-icon is looked up inside the account field, since it is the icon that opens the
        // popup of cached accounts.
        host.click(host.view("iet_account_login").findViewById(host.view("iv_iet_more").getId()));
        // The popup's content is a ViewGroup whose first child is the account list.
        ListView accounts = (ListView) ((ViewGroup) shadowOf(host.app).getLatestPopupWindow().getContentView()).getChildAt(0);
        assertEquals("player_one", ((GoatLoginAccount) accounts.getItemAtPosition(0)).getUsername());
    }

    @Test
    public void fastRegisterSavesTheStandInsRandomNameThenEntersTheGame() {
        Host host = loginScreen();
        host.click("btn_fast_register");
        String name = host.<GoatIconEditText>view("iet_account_login").getContent();
        // The name comes from the backend and must start with "gt".
        assertTrue(name, name.startsWith("gt"));
        host.click("cb_agree_scheme").click("btn_confirm_login");

        assertEquals("GoatActivity/SaveRegisterInfoFgt", host.screen());
        assertEquals(name, host.<TextView>view("tv_register_info_account").getText().toString());
        // The game hears nothing until the player leaves the screen that shows the new account's
        // details.
        assertNull(host.game.last("OnLogin"));

        host.click("btn_register_info_enter");

        assertEquals(name, host.backend.account(loggedIn(host)).get("username").getAsString());
        // A fast-registered account is expected in the cache under type 3002.
        assertEquals(name, cached(host, 3002).getUsername());
    }

    @Test
    public void visitorPlaysAfterTheNotice() {
        Host host = loginScreen();
        host.click("cb_agree_scheme").click("btn_visitor_login");
        assertEquals("GoatActivity/VisitorNoticeFgt", host.screen());

        host.click("btn_left");

        // The backend must record the new user as a visitor, and the app must be back on its main
        // screen.
        assertEquals("visitor", host.backend.account(loggedIn(host)).get("userType").getAsString());
        assertEquals("MainActivity", host.screen());
    }

    @Test
    public void emptyFieldsAndAnUncheckedAgreementShowTheirToastAndSendNothing() {
        Host host = loginScreen();
        // Nothing is filled and the agreement is unchecked, yet the agreement toast appears, so
        // the agreement is checked before the fields.
        host.click("btn_confirm_login");
        assertEquals(text(host, "goat_hint_empty_agree"), ShadowToast.getTextOfLatestToast());
        // The code button checks the phone field even while the agreement is unchecked.
        host.click("btn_verified_code");
        assertEquals(text(host, "goat_hint_empty_phone"), ShadowToast.getTextOfLatestToast());
        host.type("iet_phone_login", "13800000002").click("btn_visitor_login");
        assertEquals(text(host, "goat_hint_empty_agree"), ShadowToast.getTextOfLatestToast());

        host.click("cb_agree_scheme").click("btn_confirm_login");
        assertEquals(text(host, "goat_hint_empty_code"), ShadowToast.getTextOfLatestToast());
        // Switches to account mode and clears the account field to reach the empty-account check.
        host.click("btn_goat_login").type("iet_account_login", "").click("btn_confirm_login");
        assertEquals(text(host, "goat_hint_empty_account"), ShadowToast.getTextOfLatestToast());
        host.type("iet_account_login", "player_two").type("iet_psw_login", "").click("btn_confirm_login");
        assertEquals(text(host, "goat_hint_empty_password"), ShadowToast.getTextOfLatestToast());

        assertEquals("GoatActivity/LoginFgt", host.screen());
        // None of the attempts reached the backend: no SMS code, no new account, no login sent to
        // the game.
        assertNull(host.backend.lastSmsCode("13800000002"));
        assertNull(host.backend.account("100001"));
        assertNull(host.game.last("OnLogin"));
    }
}

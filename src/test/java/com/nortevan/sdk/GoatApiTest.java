/*
 * Tests session handling: auto login with a stored user, two ways of switching account, and
 * logout. visitorLoggedIn starts a Host and logs in a visitor. keep writes a user into
 * AccessUserStorage so that the next login finds it. uid asserts that an OnLogin line reports
 * success and returns its user id. floats counts floating views in a view tree.
 */
package com.nortevan.sdk;

import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.jalnonex.proxy.Manager;
import com.nortevan.base.cache.ConstData;
import com.nortevan.bean.GoatUser;
import com.nortevan.interfaces.GoatIDispatcherSuccess;
import com.nortevan.network.storage.AccessUserStorage;
import com.nortevan.sdk.lib.floatingview.FloatingMagnetView;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import standin.Host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Auto login with a kept user, switch account and logout. */
@RunWith(Host.NewProcessEachTest.class)
public class GoatApiTest {

    private static Host visitorLoggedIn() {
        Host host = new Host().start().loginAsVisitor();
        assertEquals("MainActivity", host.screen());
        return host;
    }

    private static String uid(String login) {
        // The line itself is the assertion message, so a failed or missing login shows the actual
        // text. A null line fails here instead of throwing in split.
        assertTrue(login, login != null && login.startsWith("OnLogin(true, "));
        return login.split(", ")[1];
    }

    private static int floats(View view) {
        // The count recurses through every ViewGroup, so a floating view nested at any depth is
        // included.
        int found = view instanceof FloatingMagnetView ? 1 : 0;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                found += floats(((ViewGroup) view).getChildAt(i));
            }
        }
        return found;
    }

    private static void keep(Host host, JsonObject user) {
        AccessUserStorage.save(host.app, new Gson().fromJson(user, GoatUser.class));
    }

    @Test
    public void keptUserLogsInWithoutTheScreenAndARejectedTokenShowsIt() throws IOException {
        Host host = new Host();
        // The user is fetched straight from the backend's visitor route before the SDK starts. The
        // backend knows its token, but the SDK has never logged it in.
        HttpURLConnection visitor = (HttpURLConnection) new URL(host.backend.url() + "/auth/visitor").openConnection();
        visitor.setRequestMethod("POST");
        JsonObject kept = JsonParser.parseString(new String(visitor.getInputStream().readAllBytes(), StandardCharsets.UTF_8))
                .getAsJsonObject().getAsJsonObject("data");
        keep(host, kept);
        host.start().run(Manager::login);

        assertEquals(kept.get("user_id").getAsString(), uid(host.game.last("OnLogin")));
        assertEquals("MainActivity", host.screen());

        // The backend rejects the replaced token. The SDK then drops the stored user and shows the
        // login screen without calling OnLogin.
        kept.addProperty("token", "revoked");
        keep(host, kept);
        host.run(Manager::login);

        assertEquals("GoatActivity/LoginFgt", host.screen());
        assertFalse(AccessUserStorage.exist(host.app));
        // Only the first login reaches the game.
        assertEquals(1, host.game.calls.stream().filter(call -> call.startsWith("OnLogin")).count());
    }

    @Test
    public void showChangeAccountLogsInAnotherAccountForTheCaller() {
        Host host = visitorLoggedIn();
        String other = host.backend.addAccount("player_two", "secret2");
        // enter_game sets ConstData.goatRole, so the later null check shows that the switch
        // cleared it.
        host.run(() -> Manager.report("enter_game"));
        assertNotNull(ConstData.goatRole);
        List<String> switched = new ArrayList<>();

        host.run(() -> GoatSDK.getInstance().showChangeAccount(host.top(),
                (GoatIDispatcherSuccess<GoatUser>) (msg, user) -> switched.add(user.getUserId())));
        assertEquals("GoatActivity/LoginFgt", host.screen());
        host.click("btn_goat_login").click("cb_agree_scheme");
        host.type("iet_account_login", "player_two").type("iet_psw_login", "secret2").click("btn_confirm_login");

        // The caller's callback receives exactly one user id, the new account's, rather than the
        // game's own login callback.
        assertEquals(List.of(other), switched);
        assertNull(ConstData.goatRole);
        assertEquals(other, AccessUserStorage.getAuthUser(host.app).getUserId());
    }

    @Test
    public void userCentreSwitchTellsTheGameToLogOutAndItsNextLoginIsTheNewAccount() {
        Host host = visitorLoggedIn();
        String other = host.backend.addAccount("player_three", "secret3");
        host.run(Manager::showUserCenter).click("btn_goat_switchAccount");
        assertEquals("GoatActivity/LoginFgt", host.screen());
        host.click("btn_goat_login").click("cb_agree_scheme");
        host.type("iet_account_login", "player_three").type("iet_psw_login", "secret3").click("btn_confirm_login");

        // The newest line starting with "On" is the logout. The new account reaches the game only
        // when the game calls login again.
        assertEquals("OnLogout(true)", host.game.last("On"));
        host.run(Manager::login);
        assertEquals(other, uid(host.game.last("OnLogin")));
    }

    @Test
    public void logoutEndsTheSessionRemovesTheFloatAndTheNextLoginShowsTheScreen() {
        Host host = visitorLoggedIn();
        // Exactly one floating view is shown while logged in.
        assertEquals(1, floats(host.top().getWindow().getDecorView()));

        host.run(Manager::logout);

        assertEquals("OnLogout(true)", host.game.last("OnLogout"));
        assertEquals(0, floats(host.top().getWindow().getDecorView()));
        host.run(Manager::login);
        assertEquals("GoatActivity/LoginFgt", host.screen());
    }
}

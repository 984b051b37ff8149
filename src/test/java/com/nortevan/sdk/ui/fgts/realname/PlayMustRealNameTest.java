/*
 * Opens the play real-name screen for a logged-in visitor with a callback that records each result
 * as a line of text. It checks the toast for an empty name, that an ID number with a wrong last
 * character keeps the screen open and calls nothing, and that a valid one stores the birth date at
 * the backend and reports success once. Asking again after success no longer opens the screen.
 */
package com.nortevan.sdk.ui.fgts.realname;

import com.nortevan.bean.GoatUser;
import com.nortevan.interfaces.GoatIDispatcherCallback;
import com.nortevan.network.storage.AccessUserStorage;
import com.nortevan.sdk.GoatSDK;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import standin.Host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class PlayMustRealNameTest {

    @Test
    public void anUnverifiedUserVerifiesAtTheBackendAndTheGameHearsOfIt() {
        Host host = new Host().start().loginAsVisitor();
        String userId = AccessUserStorage.getAuthUser(host.app).getUserId();
        List<String> results = new ArrayList<>();
        GoatIDispatcherCallback<GoatUser> game = new GoatIDispatcherCallback<GoatUser>() {
            // Each callback appends one line, so the list holds the callbacks in order and is
            // compared as a single string.
            public void onSuccess(String msg, GoatUser user) {
                results.add(msg + " " + user.getUserId() + " " + user.isAuthentication());
            }

            public void onFailure(int code, String msg) {
                results.add("failure " + code);
            }

            public void onError(Exception e) {
                results.add("error");
            }
        };
        host.run(() -> GoatSDK.getInstance().showPlayMustRealNameAuth(host.top(), game));
        assertEquals("GoatActivity/PlayMustRealNameFgt", host.screen());

        host.click("btn_confirm_verified");
        // An empty name is reported first, before the ID number is considered.
        assertEquals(host.app.getString(host.app.getResources().getIdentifier("goat_hint_empty_name", "string", host.app.getPackageName())),
                ShadowToast.getTextOfLatestToast());
        // This number differs from the accepted one only in its last character.
        host.type("iet_name", "张三").type("iet_id_number", "110105194912310021").click("btn_confirm_verified");
        assertEquals("GoatActivity/PlayMustRealNameFgt", host.screen());
        assertTrue(results.isEmpty());

        host.type("iet_id_number", "11010519491231002X").click("btn_confirm_verified");
        // The backend's birth date is read from the ID's date digits: 19491231 becomes 1949-12-31.
        assertEquals("1949-12-31", host.backend.account(userId).get("birth").getAsString());
        assertEquals("[实名认证成功 " + userId + " true]", results.toString());
        assertEquals("MainActivity", host.screen());

        // A verified user is not sent to the screen again, and the callback is not called a second
        // time.
        host.run(() -> GoatSDK.getInstance().showPlayMustRealNameAuth(host.top(), game));
        assertEquals("MainActivity", host.screen());
        assertEquals(1, results.size());
    }
}

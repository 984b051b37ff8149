/*
 * Logs in through Host and then advances the main looper in ten-minute steps, checking what
 * follows each of the backend's anti-addiction answers. Progress is read from three places: the
 * OnLogin calls the game received, the screen Host names and the requests the backend logged.
 * minorAt sets the backend clock before anything else, because whether a minor may play depends on
 * it. It then logs in a new account, meets the real-name page and submits an ID.
 */
package com.nortevan.sdk.utils;

import android.os.Looper;
import android.widget.TextView;

import com.jalnonex.proxy.Manager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.time.LocalDateTime;

import standin.Host;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static org.junit.Assert.assertTrue;

/** Where the stand-in's anti-addiction answers lead, from login on through the play-time reports. */
@RunWith(Host.NewProcessEachTest.class)
public class AddictionReportCDTManagerTest {

    /**
     * Only successful logins count; a failed one reports OnLogin(false...) and is left out, so a
     * retry after a failure still gives 1.
     */
    private static long logins(Host host) {
        return host.game.calls.stream().filter(call -> call.startsWith("OnLogin(true, ")).count();
    }

    /** Lets the report timer run out once and the report's answer arrive. */
    private static void playTenMinutes(Host host) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(10));
        host.settle();
    }

    /** An account without real name logs in (2011: login, prompt), then gives a minor's ID. */
    private static Host minorAt(LocalDateTime now) {
        Host host = new Host();
        host.backend.setNow(now);
        host.backend.addAccount("young_one", "secret4");
        host.start().run(Manager::login).click("btn_goat_login").click("cb_agree_scheme");
        host.type("iet_account_login", "young_one").type("iet_psw_login", "secret4").click("btn_confirm_login");
        assertEquals(1, logins(host));
        assertEquals("GoatActivity/PayRealNameFgt", host.screen());

        host.type("iet_name", "张小明").type("iet_id_number", "110101201203041231").click("btn_confirm_verified");
        assertEquals("实名认证成功", ShadowToast.getTextOfLatestToast());
        return host;
    }

    private static void blockedThenExits(Host host, String alert) {
        assertEquals("MainActivity + GoatTextDialog", host.screen());
        assertEquals(host.app.getString(host.app.getResources().getIdentifier(alert, "string", host.app.getPackageName())),
                host.<TextView>view("tv_text_dialog_message").getText().toString());
        host.click("btn_text_dialog_confirm");
        assertTrue(host.ended());
    }

    @Test
    public void visitorTrialCompletesLoginThenAfterAnHourMustRealName() {
        Host host = new Host().start().loginAsVisitor();
        assertEquals(1, logins(host));
        // The loop runs five times (10 to 50 minutes played) and stays on MainActivity each time;
        // the sixth step below reaches 60 minutes and brings the real-name notice.
        for (int played = 10; played < 60; played += 10) {
            playTenMinutes(host);
            assertEquals("MainActivity", host.screen());
        }

        playTenMinutes(host);

        assertEquals("GoatActivity/VisitorMustRNNoticeFgt", host.screen());
        assertEquals(1, logins(host));
    }

    @Test
    public void aLostFirstReportFailsTheLoginAndALostLaterOneStillLeadsToTheNext() {
        Host host = new Host().start();
        // Dropping the report request before login makes the first report fail, and the whole
        // login fails with it.
        host.backend.drop("POST /addiction/report");
        host.loginAsVisitor();
        assertTrue(String.valueOf(host.game.last("OnLogin")).startsWith("OnLogin(false"));

        // drop(null) stops the dropping, so the next login succeeds and is the only successful one
        // counted.
        host.backend.drop(null);
        host.run(Manager::login);
        assertEquals(1, logins(host));
        // Only the first timed report is lost; reports are counted after dropping ends, and one
        // more ten-minute step must add exactly one, so the timer keeps running after a loss.
        host.backend.drop("POST /addiction/report");
        playTenMinutes(host);
        host.backend.drop(null);
        long reports = host.backend.received().stream().filter(r -> r.get("route").getAsString().equals("POST /addiction/report")).count();
        playTenMinutes(host);
        assertEquals(reports + 1, host.backend.received().stream().filter(r -> r.get("route").getAsString().equals("POST /addiction/report")).count());
    }

    @Test
    public void minorInPlayHoursPlaysUntilTheDailyHourIsUsedThenIsBlocked() {
        Host host = minorAt(LocalDateTime.of(2025, 6, 6, 20, 0));
        assertEquals("MainActivity", host.screen());
        // Six steps make 60 minutes of play, which uses up the daily hour.
        for (int played = 0; played < 60; played += 10) {
            playTenMinutes(host);
        }

        blockedThenExits(host, "goat_game_underage_play_time_over_alert");
    }

    @Test
    public void minorOutsidePlayHoursIsBlockedAtOnce() {
        // At this clock time the block dialog appears straight after real name, with only the
        // earlier login reported.
        Host host = minorAt(LocalDateTime.of(2025, 6, 9, 10, 0));

        blockedThenExits(host, "goat_game_underage_not_play_time_alert");
        assertEquals(1, logins(host));
    }
}

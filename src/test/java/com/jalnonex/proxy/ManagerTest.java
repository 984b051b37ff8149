/*
 * Robolectric tests of the game-facing Manager calls, driven through a host activity. They cover
 * the exit dialog on back press or on request, immediate and alarm-delayed relaunch, the QQ
 * support result reported to the game, metadata lookup, role data storage, immersive navigation
 * hiding and the keep-screen-on timeout. Each test starts a new host and reads the outcome from
 * the screen description, started intents, scheduled alarms or the game's recorded callbacks.
 */
package com.jalnonex.proxy;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import androidx.test.platform.app.InstrumentationRegistry;

import com.jalnonex.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import standin.Host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ManagerTest {
    /**
     * The most recently shown dialog, which these tests expect to be the exit prompt.
     */
    private static AlertDialog dialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void backKeyOpensTheExitDialogCancelKeepsTheGameConfirmEndsItThroughTheSdk() {
        Host host = new Host().start();

        // Sends both halves of the key press and settles queued work before the dialog is
        // expected.
        host.top().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        host.top().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        host.settle();
        assertEquals("MainActivity + AlertDialog", host.screen());
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        assertEquals(host.app.getString(com.jalnonex.R.string.ayjs_game_exit_tip), shadowOf(dialog()).getMessage());
        // In this dialog the positive button cancels the exit: the game stays on screen and has
        // not ended.
        host.click(dialog().getButton(AlertDialog.BUTTON_POSITIVE));
        assertEquals("MainActivity", host.screen());
        assertFalse(host.ended());

        // The negative button is the one that confirms the exit and ends the game.
        host.back().click(dialog().getButton(AlertDialog.BUTTON_NEGATIVE));
        assertTrue(host.ended());
    }

    @Test
    public void showExitDialogConfirmEndsTheGame() {
        Host host = new Host().start().run(Manager::showExitDialog);

        assertEquals("MainActivity + AlertDialog", host.screen());
        // The dialog opened on request is the same one the back key opens, and its negative button
        // ends the game here too.
        host.click(dialog().getButton(AlertDialog.BUTTON_NEGATIVE));
        assertTrue(host.ended());
    }

    @Test
    public void doReStartLaunchesTheAppInANewTaskAndEnds() {
        Host host = new Host().start().run(Manager::doReStart);

        assertTrue(host.ended());
        Intent relaunch = shadowOf(host.app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), relaunch.getComponent().getClassName());
        // With CLEAR_TASK set, the relaunched main activity replaces the old task instead of
        // stacking on it.
        assertTrue((relaunch.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
    }

    @Test
    public void doDelayReStartSetsAnAlarmForTheLauncherAndEnds() {
        Host host = new Host().start().run(() -> Manager.doDelayReStart(2000));

        assertTrue(host.ended());
        ShadowAlarmManager alarms = shadowOf((AlarmManager) host.app.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        long delay = alarm.getTriggerAtMs() - System.currentTimeMillis();
        // A 2000 ms request must land in the window 1000 < delay <= 2000, which accepts time spent
        // before this line, for example 1,990 ms.
        assertTrue("delay " + delay, delay > 1000 && delay <= 2000);
        Intent relaunch = shadowOf(alarm.operation).getSavedIntent();
        assertEquals(MainActivity.class.getName(), relaunch.getComponent().getClassName());
    }

    @Test
    public void connectQQSupportReportsToTheGameThatNoAppTookIt() {
        Host host = new Host().start().run(() -> Manager.callFunByTypeName("ConnectQQSupport", "800012345"));

        // With no app to take the request, the game receives false together with the number as
        // JSON under the key qq.
        assertEquals("OnConnectQQSupport(false, {\"qq\":\"800012345\"})", host.game.last("OnConnectQQSupport"));
    }

    @Test
    public void getMetaStringDataReadsTextAndNumbers() {
        new Host().start();

        // Text and numeric metadata both come back as strings, for example the game id as "1001",
        // and an absent key gives an empty string rather than null.
        assertEquals("goat", Manager.getMetaStringData("GOAT_PLATFORM"));
        assertEquals("1001", Manager.getMetaStringData("GOAT_GAME_ID"));
        assertEquals("", Manager.getMetaStringData("NO_SUCH_KEY"));
    }

    @Test
    public void updateExtraDataIsWhatGetUserInfoHolds() {
        new Host().start().run(() -> Manager.updateExtraData("1", "r9", "1700000000", "Hero", "12", "s1", "Server 1",
                "nil", "3", "NIL", "77", "x", "clan"));

        UserInfo info = Manager.getUserInfo();
        // Arguments map by position. "nil" as argument 8 and "NIL" as argument 10 both come back
        // as "0", so either spelling reads as zero, and 77 from argument 11 becomes attack_num.
        assertEquals("r9 Hero 12 s1 Server 1 0 3 0 77 x clan", String.join(" ", info.role_id, info.role_name,
                info.role_level, info.server_id, info.server_name, info.balance, info.vip_level, info.gem_num,
                info.attack_num, info.extra_info, info.clan_name));
        // Argument 1 becomes guide_num and argument 3 the role creation time.
        assertEquals("1 1700000000", info.guide_num + " " + info.role_create_time);
    }

    @Test
    public void navigationIsHiddenAfterBuildResumeAndFocus() {
        Host host = new Host().start();
        Activity activity = host.top();
        View decor = activity.getWindow().getDecorView();
        // Both immersive flags are cleared by hand before each step, so each assertion shows that
        // the step set them again.
        int hidden = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        assertEquals(hidden, decor.getSystemUiVisibility() & hidden);

        decor.setSystemUiVisibility(0);
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(activity);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(activity);
        assertEquals(hidden, decor.getSystemUiVisibility() & hidden);

        decor.setSystemUiVisibility(0);
        activity.onWindowFocusChanged(false);
        activity.onWindowFocusChanged(true);
        assertEquals(hidden, decor.getSystemUiVisibility() & hidden);
    }

    @Test
    public void touchesReachTheGameAndKeepTheScreenOnUntilIdle() {
        Host host = new Host().start();
        Activity activity = host.top();
        List<MotionEvent> seen = new ArrayList<>();
        // The listener on the content view records touches, which shows the activity still passes
        // them on to the game.
        activity.findViewById(android.R.id.content).setOnTouchListener((v, e) -> seen.add(e));

        long now = SystemClock.uptimeMillis();
        activity.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        assertEquals(1, seen.size());
        int keepOn = WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
        // A touch turns keep-screen-on on, and after six idle minutes it is off again.
        assertEquals(keepOn, activity.getWindow().getAttributes().flags & keepOn);

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(6));
        assertEquals(0, activity.getWindow().getAttributes().flags & keepOn);

        activity.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, 10, 0));
        activity.onWindowFocusChanged(false);
        // A later up event and a loss of focus leave it off, so neither turns it back on.
        assertEquals(0, activity.getWindow().getAttributes().flags & keepOn);
    }
}

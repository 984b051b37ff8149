/*
 * Robolectric tests of shared helpers: a pausable countdown timer, the permission request flow
 * with simulated answers, and whether the signed-in user and the saved login accounts persist
 * across a simulated restart. Callback output is collected in calls, which drain joins and empties
 * between checks. Time moves forward only through idle on the main looper.
 */
package com.nortevan.base;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.nortevan.base.permission.GoatPermissions;
import com.nortevan.base.permission.OnPermission;
import com.nortevan.base.utils.countdowntimer.CountDownTimerSupport;
import com.nortevan.base.utils.countdowntimer.OnCountDownTimerListener;
import com.nortevan.bean.GoatUser;
import com.nortevan.network.storage.AccessUserStorage;
import com.nortevan.network.utils.GsonUtils;
import com.nortevan.sdk.bean.GoatLoginAccount;
import com.nortevan.sdk.storage.LoginAccountStorage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BaseHelpersTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final List<String> calls = new ArrayList<>();

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private String drain() {
        String text = String.join(" ", calls);
        calls.clear();
        return text;
    }

    @Test
    public void countdownPausesResumesWhereItStoppedAndRunsAgainAfterReset() {
        // Counts down 5,000 ms in ticks of 1,000 ms.
        CountDownTimerSupport timer = new CountDownTimerSupport(5_000, 1_000);
        timer.setOnCountDownTimerListener(new OnCountDownTimerListener() {
            public void onTick(long left) {
                calls.add("" + left);
            }

            public void onFinish() {
                calls.add("finish");
            }

            public void onCancel() {
                calls.add("cancel");
            }
        });

        timer.start();
        idle(2_500);
        timer.pause();
        idle(10_000);
        // Ticks come at 0, 1,000 and 2,000 ms with 5000, 4000 and 3000 left. After the pause at
        // 2,500 ms, ten more idle seconds add nothing.
        assertEquals("5000 4000 3000", drain());
        timer.resume();
        idle(2_400);
        // The 2,500 ms left at the pause carry over: after resume the ticks for 2000 and 1000
        // arrive within 2,400 ms, and finish comes at exactly 2,500 ms.
        assertEquals("2000 1000", drain());
        idle(100);
        assertEquals("finish", drain());

        // reset restores the full 5,000 ms so start can run again. stop then reports cancel
        // instead of finish and leaves no later ticks.
        timer.reset();
        timer.start();
        idle(1_500);
        timer.stop();
        idle(10_000);
        assertEquals("5000 4000 cancel", drain());
    }

    /** Requests the permissions and answers the prompt, if one shows, granting those in grant. */
    private String ask(Activity activity, List<String> grant, String... names) {
        // The callbacks record the denied list and the granted list with its all-granted flag. The
        // expected strings show denied reported before granted.
        GoatPermissions.with(activity).permission(names).request(new OnPermission() {
            public void hasPermission(List<String> granted, boolean isAll) {
                calls.add("has" + granted + isAll);
            }

            public void noPermission(List<String> denied, boolean quick) {
                calls.add("no" + denied);
            }
        });
        // Lets the request post its work, then checks whether it opened a permission prompt
        // activity.
        idle(0);
        Intent prompt = shadowOf(app).getNextStartedActivity();
        if (prompt != null) {
            // Grants the chosen permissions in the application's shadow, then builds the results
            // from a real check, so names that were not granted report denied.
            shadowOf(app).grantPermissions(grant.toArray(new String[0]));
            int[] results = new int[names.length];
            for (int i = 0; i < names.length; i++) {
                results[i] = app.checkSelfPermission(names[i]);
            }
            // Answers the prompt with the same extras the system permission dialog returns.
            shadowOf(activity).receiveResult(prompt, Activity.RESULT_OK, new Intent()
                    .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, names)
                    .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results));
            idle(0);
        }
        // The prefix asked shows that a prompt was opened. Without it, the request was answered
        // from permissions already held.
        return (prompt == null ? "" : "asked ") + drain();
    }

    @Test
    public void permissionResultsAreHandedBackDeniedFirstThenGranted() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        String phone = Manifest.permission.READ_PHONE_STATE;
        String camera = Manifest.permission.CAMERA;

        // Grants build up across calls: the second call grants phone, the third adds camera, and
        // the last finds camera held and answers without a prompt.
        assertEquals("asked no[" + phone + ", " + camera + "]", ask(activity, List.of(), phone, camera));
        assertEquals("asked no[" + camera + "] has[" + phone + "]false", ask(activity, List.of(phone), phone, camera));
        assertEquals("asked has[" + phone + ", " + camera + "]true", ask(activity, List.of(camera), phone, camera));
        assertEquals("has[" + camera + "]true", ask(activity, List.of(), camera));
    }

    public static GoatLoginAccount account(String name, String pwd) {
        GoatLoginAccount account = new GoatLoginAccount();
        account.setUsername(name);
        account.setPwd(pwd);
        return account;
    }

    @Test
    public void storedUserAndAccountsSurviveARestart() throws Exception {
        AccessUserStorage.save(app, GsonUtils.GSON.fromJson("{\"user_id\":\"7\",\"token\":\"t7\",\"username\":\"u7\"}", GoatUser.class));
        // The same username is added twice to one group and one other account goes to a second
        // group, each group keyed by the integer passed.
        LoginAccountStorage.getInstance(app).add(account("alice", "pw-1"), 3002);
        LoginAccountStorage.getInstance(app).add(account("bob", "pw-2"), 3002);
        LoginAccountStorage.getInstance(app).add(account("alice", "pw-3"), 3002);
        LoginAccountStorage.getInstance(app).add(account("13800000000", ""), 3001);

        // A new process: preferences are read again from their files and the storages are new.
        ReflectionHelpers.setStaticField(Class.forName("android.app.ContextImpl"), "sSharedPrefsCache", null);
        // Clearing the singleton makes getInstance build a new storage that reads the preferences
        // again.
        ReflectionHelpers.setStaticField(LoginAccountStorage.class, "INSTANCE", null);

        GoatUser user = AccessUserStorage.getAuthUser(app);
        assertEquals("7 t7 u7", user.getUserId() + " " + user.getToken() + " " + user.getUsername());
        List<String> accounts = new ArrayList<>();
        for (GoatLoginAccount account : LoginAccountStorage.getInstance(app).getLocalData(3002)) {
            accounts.add(account.getUsername() + ":" + account.getPwd());
        }
        // The repeated username appears once, holding only its latest password.
        assertEquals("[alice:pw-3, bob:pw-2]", accounts.toString());
        assertEquals("13800000000", LoginAccountStorage.getInstance(app).getLocalData(3001).get(0).getUsername());
        // The cached account preference does not contain the password text as it was given.
        assertFalse(app.getSharedPreferences("goat_cache", 0).getString("LOGIN_ACCOUNT_CACHE", "").contains("pw-3"));

        AccessUserStorage.clear(app);
        ReflectionHelpers.setStaticField(Class.forName("android.app.ContextImpl"), "sSharedPrefsCache", null);
        // After clear and a new read of the preferences, a user object is still returned, but its
        // token is null.
        assertNull(AccessUserStorage.getAuthUser(app).getToken());
    }
}

/*
 * Exercises GoatActivity and the parts it hosts. Every UiMode name is launched with the extras its
 * screen needs, and the back button pops child screens, then finishes the activity from the root.
 * Recreation keeps a single screen, the verification-code button counts down, and the cached-login
 * adapter deletes rows. Screens are read through host.screen() as strings such as
 * "GoatActivity/BindPhoneFgt". Extras are packed by the extra helper, so each value gets the
 * Bundle setter that matches its type.
 */
package com.nortevan.sdk.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.google.gson.Gson;
import com.nortevan.base.reflection.Resource;
import com.nortevan.bean.GoatPay;
import com.nortevan.bean.GoatRole;
import com.nortevan.network.GoatHttpApi;
import com.nortevan.sdk.adapter.SelectUserItemAdapter;
import com.nortevan.sdk.bean.GoatUpdateApp;
import com.nortevan.sdk.callback.CallbackManager;
import com.nortevan.sdk.storage.LoginAccountStorage;
import com.nortevan.sdk.view.GoatVerifiedCodeView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.Host;

import static com.nortevan.base.BaseHelpersTest.account;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GoatActivityTest {

    @Test
    public void everyUiModeOpensItsScreenFromTheIntentTheSdkSends() {
        Host host = new Host().start();
        // A visitor session is registered through the HTTP API with no callback before any screen
        // is opened.
        host.run(() -> GoatHttpApi.visitor(host.app, null));
        GoatRole role = new GoatRole();
        role.setGoatServerId("s1");
        role.setGoatRoleId("r1");
        // The pending payment is placed on the CallbackManager singleton for the PayFgt row to
        // read.
        CallbackManager.getInstance().setGoatPay(new Gson().fromJson("{\"skuId\":\"p1\",\"amount\":\"6\",\"currency\":\"CNY\"}", GoatPay.class));
        GoatUpdateApp update = new Gson().fromJson("{\"updateVersion\":99,\"updateMsg\":\"新版本\",\"downloadUrl\":\"" + host.backend.url() + "/files/update.apk\"}", GoatUpdateApp.class);
        // Each row is a UiMode name followed by key/value pairs of extras; a row of one element
        // launches with no extras.
        Object[][] modes = {
                {"LoginFgt"}, {"LoginRealNameFgt"}, {"PayRealNameFgt", "showCloseBtn", true}, {"PlayMustRealNameFgt"},
                {"VisitorNoticeFgt"}, {"PayFgt"}, {"VisitorMustRNNoticeFgt"}, {"UserCenterFgt", "GoatRole", role},
                {"BindPhoneFgt"}, {"UpdateAppFgt", "GoatUpdate", update},
                {"SaveRegisterInfoFgt", "registerInfoAccount", "gt12345678", "registerInfoPwd", "abc12345"},
                {"RebindPhoneFgt", "phone", "13800000000"}, {"FrozenAccountFgt", "frozenAccountContent", "账号已冻结"},
                {"VipCertFgt", "url", host.backend.url() + "/pages/vip"}};

        for (Object[] mode : modes) {
            Intent intent = new Intent(host.top(), GoatActivity.class).putExtra(GoatActivity.UiMode, (String) mode[0]);
            // Stepping by two reads pairs: the SaveRegisterInfoFgt row yields account then
            // password, at indexes 1–2 and 3–4.
            for (int i = 1; i < mode.length; i += 2) {
                intent.putExtras(extra((String) mode[i], mode[i + 1]));
            }
            // Clearing first means the check below sees only logs written while this mode opened.
            ShadowLog.clear();
            host.top().startActivity(intent);
            host.settle();

            // A prefix check, so a dialog shown over the screen does not fail the match; the
            // message shows the actual screen.
            assertTrue(host.screen(), host.screen().startsWith("GoatActivity/" + mode[0]));
            // Nothing may be logged under the "Resource" tag while the screen opens; on failure
            // the message prints those logs.
            assertTrue(ShadowLog.getLogsForTag("Resource").toString(), ShadowLog.getLogsForTag("Resource").isEmpty());
            // The activity is closed and settled before the next row, so each mode starts without
            // the previous screen underneath.
            GoatActivity.close();
            host.settle();
        }
    }

    @Test
    public void poppingAChildScreenGoesBackToItsParentAndPoppingTheRootFinishesTheActivity() {
        Host host = new Host();
        // Launched from the application context, which is why FLAG_ACTIVITY_NEW_TASK is added.
        host.app.startActivity(new Intent(host.app, GoatActivity.class).putExtra(GoatActivity.UiMode, "UserCenterFgt")
                .putExtra(GoatActivity.GoatRole, new GoatRole()).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        host.settle().click("btn_goat_bindPhone");
        assertEquals("GoatActivity/BindPhoneFgt", host.screen());

        // The user centre and the bind-phone screen both hold a view with this id, so the lookup
        // is limited to the top fragment.
        host.click(topFragmentView(host, "btn_header_back"));
        assertEquals("GoatActivity/UserCenterFgt", host.screen());
        assertFalse(host.top().isFinishing());

        host.click(topFragmentView(host, "btn_header_back"));
        // Back on the root screen finishes the activity, leaving nothing to report.
        assertEquals("(none)", host.screen());

        // Turning the phone recreates the activity with the screen it had, and no second one.
        ActivityController<GoatActivity> turned = Robolectric.buildActivity(GoatActivity.class,
                new Intent(host.app, GoatActivity.class).putExtra(GoatActivity.UiMode, "BindPhoneFgt")).setup().recreate();
        // Recreation must restore the saved screen without adding a second fragment on top of it.
        assertEquals(1, turned.get().getSupportFragmentManager().getFragments().size());
    }

    @Test
    public void theGetCodeButtonIsLockedForSixtySecondsAfterACodeIsSent() {
        Host host = new Host();
        GoatVerifiedCodeView codeView = new GoatVerifiedCodeView(host.app, null);
        TextView button = codeView.findViewById(codeView.getButtonId());

        codeView.startCountdown();
        // After 59 seconds one second is left, so the button is still disabled and shows the
        // remaining count.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(59));
        assertFalse(button.isEnabled());
        assertEquals("1秒后重新获取", button.getText().toString());

        // The 60th second ends the countdown and restores the enabled button and its original
        // text.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(button.isEnabled());
        assertEquals("获取验证码", button.getText().toString());
    }

    @Test
    public void deletingACachedLoginRemovesItFromItsOwnCacheAndTellsTheRow() {
        Host host = new Host();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LoginAccountStorage storage = LoginAccountStorage.getInstance(host.app);
        // Two accounts go under type 3002 and one phone entry, with no password, under type 3001.
        storage.add(account("13800000000", null), 3001);
        storage.add(account("player01", "secret01"), 3002);
        storage.add(account("player02", "secret02"), 3002);
        List<Integer> deleted = new ArrayList<>();
        FrameLayout parent = new FrameLayout(host.app);
        int layout = Resource.getLayout(host.app, "goat_select_item");

        // The delete callback records the row index it is given, so the list below shows which
        // rows asked to be deleted and in what order.
        SelectUserItemAdapter accounts = new SelectUserItemAdapter(activity, layout, storage.getLocalData(3002), (dialog, which) -> deleted.add(which));
        accounts.getView(1, null, parent).findViewById(Resource.getId(host.app, "btn_select_item_delete")).performClick();
        SelectUserItemAdapter phones = new SelectUserItemAdapter(activity, layout, storage.getLocalData(3001), (dialog, which) -> deleted.add(which));
        phones.getView(0, null, parent).findViewById(Resource.getId(host.app, "btn_select_item_delete")).performClick();

        // Indexes arrive in click order: row 1 of the 3002 list, then row 0 of the 3001 list.
        assertEquals(Arrays.asList(1, 0), deleted);
        assertEquals(1, storage.getLocalData(3002).size());
        assertEquals("player02", storage.getLocalData(3002).get(0).getUsername());
        assertTrue(storage.getLocalData(3001).isEmpty());
        // A null list gives a count of 0 rather than failing.
        assertEquals(0, new SelectUserItemAdapter(activity, layout, null, null).getCount());
    }

    /**
     * Booleans and Strings get their typed setters; any other value is cast to Serializable, which
     * throws for a value that is not.
     */
    private static android.os.Bundle extra(String key, Object value) {
        android.os.Bundle bundle = new android.os.Bundle();
        if (value instanceof Boolean) {
            bundle.putBoolean(key, (Boolean) value);
        } else if (value instanceof String) {
            bundle.putString(key, (String) value);
        } else {
            bundle.putSerializable(key, (java.io.Serializable) value);
        }
        return bundle;
    }

    /** The view with that id on the screen on top (screens below keep their own views with the same ids). */
    private static View topFragmentView(Host host, String idName) {
        List<Fragment> fragments = ((FragmentActivity) host.top()).getSupportFragmentManager().getFragments();
        // The last fragment in the manager's list is taken as the top screen; requireView throws
        // if it has no view.
        return fragments.get(fragments.size() - 1).requireView().findViewById(Resource.getId(host.app, idName));
    }
}

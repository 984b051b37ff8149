/*
 * Adapts the game's platform interface to the Goat SDK and reports outcomes back to Manager. build
 * stores the activity, registers this object as a Manager lifecycle listener and starts init;
 * onInit records the result and replays a login that was requested too early. login, logout,
 * purchase, report and the two panel methods post SDK calls to the main thread, and SDK callbacks
 * go to the matching on* method, which logs and forwards to Manager. The lifecycle methods hand
 * each event to the SDK with the stored activity.
 */
package com.jalnonex.op;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;

import com.jalnonex.proxy.ILifecycleListener;
import com.jalnonex.proxy.IOperatePlatform;
import com.jalnonex.proxy.Manager;
import com.jalnonex.proxy.NativeBridge;
import com.jalnonex.proxy.UserInfo;
import com.jalnonex.util.Resource;
import com.jalnonex.util.SysUtil;
import com.jalnonex.util.TaskUtil;
import com.nortevan.bean.GoatPay;
import com.nortevan.bean.GoatRole;
import com.nortevan.bean.GoatUser;
import com.nortevan.bean.None;
import com.nortevan.interfaces.GoatIDispatcherCallback;
import com.nortevan.open.interfaces.GoatListener;
import com.nortevan.sdk.GoatSDK;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

public class OperatorPlatform implements IOperatePlatform, ILifecycleListener {

    private final String tag = "OperatorPlatform";

    /**
     * Set by build and passed to every SDK call; it is null until build runs.
     */
    private Activity context = null;

    // 待登陆
    private boolean waitLogin = false;
    /**
     * hasInited only goes from false to true (see onInit); isCallingInit is true while an SDK init
     * is in flight and blocks a second one.
     */
    private boolean hasInited = false;
    private boolean isCallingInit = false;

    /**
     * Cleared by onLogout; isVistor reports its negation.
     */
    private boolean hasBind = false;

    /**
     * Cached from the last non-null SDK user; userId and name are what onLogin passes to Manager.
     */
    private String userId = "";
    private String token  = "";
    private String name   = "";
    private int age = 0;

    @Override
    public void onSaveInstanceState(Bundle outState) {
        GoatSDK.getInstance().onSaveInstanceState(context, outState);
    }

    /**
     * The argument must be an Activity, or the cast throws ClassCastException; init then runs with
     * an empty id and key.
     */
    @Override
    public void build(Context context) {
        this.context = (Activity) context;

        Manager.addListener(this, "OpPlatform");

        this.init("", "");
    }

    /**
     * Three outcomes: while an init is running the call is dropped; after a successful init,
     * onInit(true) is reported again at once without touching the SDK; otherwise the in-flight
     * flag is set and the SDK is initialized. After a failed init both flags are false, so the
     * next call retries.
     */
    @Override
    public void init(String appId, String appKey) {
        if (isCallingInit) {
            return;
        }

        if (hasInited) {
            onInit(true);
            return;
        }

        Log.i(tag, "do init");

        isCallingInit = true;

        initSdk();
    }

    @Override
    public void login() {
        // Before init succeeds the request is only remembered; onInit calls login again once
        // hasInited becomes true.
        if (!hasInited) {
            waitLogin = true;
            return;
        }

        Log.i(tag, "do login");

        TaskUtil.runOnMainThread(() -> GoatSDK.getInstance().quickLogin(context, new GoatIDispatcherCallback<GoatUser>() {
            @Override
            public void onSuccess(String s, GoatUser user) {
                onLogin(true, user);
            }

            @Override
            public void onFailure(int i, String s) {
                onLogin(false, null);
            }

            @Override
            public void onError(Exception e) {
                onLogin(false, null);
            }
        }));
    }

    @Override
    public void onLogin(boolean success, Object user) {
        Log.i(tag, "on login " + success);

        // Cleared on failure too, so a failed login is not replayed by a later init.
        waitLogin = false;

        // Failure paths pass null, which updateUserInfo ignores, so Manager then gets the
        // previously cached userId and name, and Gson writes the user as "null". A non-null object
        // that is not a GoatUser throws here.
        updateUserInfo((GoatUser)user);

        Gson gson = new Gson();
        Manager.onLogin(success, userId, gson.toJson(user), name, "gaotu");
    }

    @Override
    public void logout() {
        Log.i(tag, "do logout");

        // Success, failure and error all report success, so Manager always sees a completed
        // logout.
        TaskUtil.runOnMainThread(() -> GoatSDK.getInstance().logout(context, new GoatIDispatcherCallback<None>() {
            @Override
            public void onSuccess(String s, None none) {
                onLogout(true);
            }

            @Override
            public void onFailure(int i, String s) {
                onLogout(true);
            }

            @Override
            public void onError(Exception e) {
                onLogout(true);
            }
        }));
    }

    @Override
    public void onLogout(boolean success) {
        Log.i(tag, "on logout");

        hasBind = false;

        Manager.onLogout(success);
    }

    @Override
    public boolean isVistor() {
        return !hasBind;
    }

    @Override
    public void purchase(String productId, String productName, String productDesc, int rmb, String orderID, String extra) {
        UserInfo info = Manager.getUserInfo();
        GoatPay pay = new GoatPay();
        // The SDK sku is productDesc, and the order id is the orderID argument.
        pay.setSkuId(productDesc);
        // The amount is rmb divided by 100 as a float, written as text: 648 gives "6.48", 600
        // gives "6.0".
        pay.setAmount(String.valueOf(rmb / 100.f));
        pay.setCurrency("CNY");

        // Server and role come from Manager's UserInfo as it is when purchase is called, not when
        // the SDK finishes.
        pay.setServerId(info.server_id);
        pay.setServerName(info.server_name);
        pay.setRoleId(info.role_id);
        pay.setRoleName(info.role_name);

        pay.setCpOrderId(orderID);
        pay.setExt(extra);
        // All three callbacks report an empty sku, and onPurchase passes an empty third value to
        // Manager.
        TaskUtil.runOnMainThread(() -> GoatSDK.getInstance().pay(context, pay, new GoatIDispatcherCallback<JsonObject>() {
            @Override
            public void onSuccess(String s, JsonObject jsonObject) {
                onPurchase(true, "");
            }

            @Override
            public void onFailure(int i, String s) {
                onPurchase(false, "");
            }

            @Override
            public void onError(Exception e) {
                onPurchase(false, "");
            }
        }));
    }

    @Override
    public void onPurchase(boolean success, String sku) {
        Log.i(tag, "on purchase " + success);

        Manager.onPurchase(success, sku, "");
    }

    @Override
    public void report(String key) {
        // Before init succeeds, reports are dropped, not queued like login.
        if (!hasInited) {
            return;
        }

        Log.i(tag, "report " + key);

        GoatRole role = new GoatRole();
        // Four fixed keys become role reports with an enter type code, for example "level_up" sets
        // 10004 and goes on to fillRole; a null key throws NullPointerException here.
        switch (key) {
            case "select_server":
                role.setGoatEnterType(10001);
                break;
            case "create_role":
                role.setGoatEnterType(10002);
                break;
            case "enter_game":
                role.setGoatEnterType(10003);
                break;
            case "level_up":
                role.setGoatEnterType(10004);
                break;
            default:
                // Any other key is sent as a named event and returns before fillRole, so no role
                // data is read for it.
                TaskUtil.runOnMainThread(() -> GoatSDK.getInstance().trackEvent(context, key), context);
                return;
        }

        fillRole(role);
        TaskUtil.runOnMainThread(() -> GoatSDK.getInstance().gameRole(context, role, null), context);
    }

    /**
     * Copies Manager's current UserInfo onto the given role and returns that same object, so
     * callers can fill a new role inline.
     */
    private GoatRole fillRole(GoatRole role) {
        UserInfo user = Manager.getUserInfo();
        role.setGoatServerId(user.server_id);
        role.setGoatServerName(user.server_name);
        role.setGoatRoleId(user.role_id);
        role.setGoatRoleName(user.role_name);
        role.setGoatRoleLevel(Integer.valueOf(user.role_level));
        role.setGoatBalance(user.gem_num);
        role.setGoatVipLevel(Integer.valueOf(user.vip_level));
        role.setGoatPartyName(user.clan_name);
        role.setGoatExt(user.extra_info); // 额外的属性扩展
        return role;
    }

    @Override
    public void share() {

    }

    @Override
    public void showUserCenter() {
        // The role is filled on the calling thread; only the SDK call is posted.
        GoatRole role = fillRole(new GoatRole());
        TaskUtil.runOnMainThread(() -> GoatSDK.getInstance().showUserCenter(context, role));
    }

    @Override
    public void showCustomerService() {
        GoatRole role = fillRole(new GoatRole());
        TaskUtil.runOnMainThread(() -> GoatSDK.getInstance().showCs(context, role));
    }

    @Override
    public void rateMe() {

    }

    @Override
    public void giveALike() {

    }

    @Override
    public void onShare(boolean success, String msg) {
        Log.i(tag, "on share " + success);

        Manager.onShare(success, msg);
    }

    @Override
    public void onGiveALike(boolean success, String msg) {
        Log.i(tag, "on share " + success);

        Manager.onGiveALike(success, msg);
    }

    /**
     * Only one type name is acted on; any other name is ignored, and a null name throws
     * NullPointerException at the switch.
     */
    @Override
    public void callFunByTypeName(String name, String param) {
        switch (name) {
            case "ConnectQQSupport":
                SysUtil.ConnectQQSupport(context, param);
                break;
        }
    }

    /**
     * This and the lifecycle methods below forward each event to the SDK with the activity stored
     * by build.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        GoatSDK.getInstance().onCreate(context, savedInstanceState);
    }

    @Override
    public void onStart() {
        GoatSDK.getInstance().onStart(context);
    }

    @Override
    public void onReStart() {
        GoatSDK.getInstance().onRestart(context);
    }

    @Override
    public void onStop() {
        GoatSDK.getInstance().onStop(context);
    }

    @Override
    public void onResume() {
        GoatSDK.getInstance().onResume(context);
    }

    @Override
    public void onPause() {
        GoatSDK.getInstance().onPause(context);
    }

    @Override
    public void onDestroy() {
        GoatSDK.getInstance().onDestroy(context);
    }

    @Override
    public void onNewIntent(Intent intent) {
        GoatSDK.getInstance().onNewIntent(context, intent);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        GoatSDK.getInstance().onWindowFocusChanged(context, hasFocus);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        GoatSDK.getInstance().onConfigurationChanged(context, newConfig);
    }

    /**
     * Always returns true; the dialog is posted to the main thread while true is returned at once.
     */
    @Override
    public boolean onBackPressed() {
        TaskUtil.runOnMainThread(() -> {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setMessage(Resource.getIdByName(context.getApplicationContext(), "string", "ayjs_game_exit_tip"));
            builder.setTitle(Resource.getIdByName(context.getApplicationContext(), "string", "ayjs_game_tip"));
            // The positive button uses the cancel string and only dismisses; the negative button
            // uses the confirm string and starts the SDK exit.
            builder.setPositiveButton(Resource.getIdByName(context.getApplicationContext(), "string", "ayjs_game_cancel"), (dialog, which) -> dialog.dismiss());
            builder.setNegativeButton(Resource.getIdByName(context.getApplicationContext(), "string", "ayjs_game_confirm"), (dialog, which) -> {
                dialog.dismiss();
                // The game exits only when the SDK reports success; on failure or error nothing
                // further happens.
                GoatSDK.getInstance().exitGame(context, new GoatIDispatcherCallback<None>() {
                    @Override
                    public void onSuccess(String s, None none) {
                        NativeBridge.exitTheGame();
                    }

                    @Override
                    public void onError(Exception e) {

                    }

                    @Override
                    public void onFailure(int i, String s) {

                    }
                });
            });
            builder.create().show();

        });
        return true;
    }

    /**
     * Returns whatever the SDK reports for the key.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
        return GoatSDK.getInstance().onKeyDown(context, keyCode, keyEvent);
    }

    /**
     * Always returns false after forwarding, reporting the result as not handled.
     */
    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent intent) {
        GoatSDK.getInstance().onActivityResult(context, requestCode, resultCode, intent);

        return false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        GoatSDK.getInstance().onRequestPermissionsResult(context, requestCode, permissions, grantResults);
    }

    @Override
    public Context attachBaseContext(Context newBase) {
        return newBase;
    }

    /**
     * Posts two tasks, the SDK listener first and then initActivity. The listener reuses this
     * class's handlers: a user update only refreshes the cache without telling Manager, a logout
     * or an account change reports onLogout(true), a login event reports onLogin(true, user), and
     * an exit request ends the game.
     */
    private void initSdk() {

        // setGoatListener设置监听
        TaskUtil.runOnMainThread(() -> GoatSDK.getInstance().setGoatListener(new GoatListener() {
            @Override
            public void updateUserInfo(GoatUser goatUser) {
                OperatorPlatform.this.updateUserInfo(goatUser);
            }

            @Override
            public void exitGame() {
                NativeBridge.exitTheGame();
            }

            @Override
            public void logout() {
                onLogout(true);
            }

            @Override
            public void changeAccountEvent(GoatUser goatUser) {
                onLogout(true);
            }

            @Override
            public void loginEvent(GoatUser goatUser) {
                onLogin(true, goatUser);
            }
        }));

        // Success, failure and error all end in onInit, which clears isCallingInit.
        TaskUtil.runOnMainThread(() -> GoatSDK.getInstance().initActivity(context, new GoatIDispatcherCallback<None>() {
            @Override
            public void onSuccess(String message, None data) {
                onInit(true);
            }

            @Override
            public void onFailure(int code, String message) {
                onInit(false);
            }

            @Override
            public void onError(Exception e) {
                onInit(false);
            }
        }));
    }

    /**
     * Example: a first init fails, so hasInited stays false, isCallingInit is cleared and
     * waitLogin is kept; a later successful init sets hasInited and, with waitLogin still set,
     * calls login. Manager hears every result.
     */
    final void onInit(boolean success) {
        Log.i(tag, "on init " + success);

        hasInited |= success;
        isCallingInit = false;
        Manager.onInit(success);
        if (hasInited && waitLogin) {
            login();
        }
    }

    final void updateUserInfo(GoatUser user) {
        // A null user leaves the cached values untouched.
        if (user == null) {
            return;
        }

        userId = user.getUserId();
        token  = user.getToken();
        name   = user.getUsername();
        
        Log.i(tag, "userName=" + name + " uid=" + userId);
    }
}

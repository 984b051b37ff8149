/*
 * Public SDK contract for the game, extending Api with the activity stage, forwarding of Activity
 * lifecycle and system callbacks, account screens and calls, ads, and account freezing. Results
 * come back through GoatIDispatcher callbacks, which are typed with None when there is no payload.
 * The lifecycle methods mirror the Activity callbacks of the same names and take the Activity
 * first, so the game forwards each one from the matching callback.
 */
package com.nortevan.open.interfaces;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;

import com.nortevan.bean.GoatRole;
import com.nortevan.bean.GoatUser;
import com.nortevan.bean.GoatUserInfo;
import com.nortevan.bean.None;
import com.nortevan.interfaces.GoatAdDisplayListener;
import com.nortevan.interfaces.GoatAdLoadListener;
import com.nortevan.interfaces.GoatIDispatcher;

/**
 * The SDK's public API: the base calls of Api plus the activity stage, lifecycle and account calls.
 */
public interface CnApi extends Api {
    void initActivity(Activity activity, GoatIDispatcher<None> iDispatcherCallback);

    void onSaveInstanceState(Activity activity, Bundle outState);

    void onWindowFocusChanged(Activity activity, boolean hasFocus);

    void onConfigurationChanged(Activity activity, Configuration newConfig);

    void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults);

    void showChangeAccount(Activity activity, GoatIDispatcher<GoatUser> iDispatcherCallback);

    void showPlayMustRealNameAuth(Activity activity, GoatIDispatcher<GoatUser> iDispatcherCallback);

    void showBBS(Activity activity);

    void showUserCenter(Activity activity, GoatRole goatRole);

    void getUserInfo(Activity activity, GoatIDispatcher<GoatUserInfo> iDispatcherCallback);

    void sendSms(Activity activity, String phone, GoatIDispatcher<None> iDispatcherCallback);

    void bindPhone(Activity activity, String phone, String code, GoatIDispatcher<GoatUser> iDispatcherCallback);

    String getPlatform(Context context);

    void onCreate(Activity activity, Bundle savedInstanceState);

    void onStart(Activity activity);

    void onResume(Activity activity);

    void onPause(Activity activity);

    void onStop(Activity activity);

    void onRestart(Activity activity);

    void onDestroy(Activity activity);

    void onNewIntent(Activity activity, Intent intent);

    void onBackPressed(Activity activity);

    void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

    /**
     * Mirrors the boolean result of Activity.onKeyDown, telling the game whether the key event was
     * handled.
     */
    boolean onKeyDown(Activity activity, int keyCode, KeyEvent event);

    /**
     * loadAd and showAd name the ad by a position string, take the current role, and report
     * through separate load and display listeners.
     */
    void loadAd(Activity activity, String adPosition, GoatRole role, GoatAdLoadListener goatAdLoadListener);

    void showAd(Activity activity, String adPosition, GoatRole role, GoatAdDisplayListener goatAdDisplayListener);

    void frozenAccount(Context context, String safeString, GoatIDispatcher<None> iDispatcherCallback);
}

/*
 * Unity host activity that passes each callback it overrides to the static Manager. Manager runs
 * after super in onCreate, onSaveInstanceState, onStart, onResume, onRestart, onNewIntent,
 * onWindowFocusChanged and onConfigurationChanged. It runs before super in onPause, onStop,
 * onDestroy and onRequestPermissionsResult. For touches, activity results and the back key, a true
 * return from Manager consumes the event and the default handling is skipped.
 */
package com.jalnonex;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.jalnonex.proxy.Manager;
import com.unity3d.player.UnityPlayerActivity;

public class MainActivity extends UnityPlayerActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Manager gets this activity before its onCreate event; attachBaseContext runs earlier
        // still, so Manager.attachBaseContext is reached before build.
        Manager.build(this);
        Manager.onCreate(savedInstanceState);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Whatever context Manager returns becomes the activity's base context.
        super.attachBaseContext(Manager.attachBaseContext(newBase));
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        Manager.onSaveInstanceState(outState);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Touches that Manager consumes never reach super's dispatch.
        if (Manager.dispatchTouchEvent(ev)) {
            return true;
        }

        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onStart() {
        super.onStart();

        Manager.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();

        Manager.onResume();
    }

    @Override
    protected void onRestart() {
        super.onRestart();

        Manager.onRestart();
    }

    @Override
    protected void onPause() {
        Manager.onPause();

        super.onPause();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        Manager.onNewIntent(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A true result means Manager handled the result, and super is not called at all.
        if (Manager.onActivityResult(requestCode, resultCode, data)) {
            return;
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onStop() {
        Manager.onStop();

        super.onStop();
    }

    @Override
    protected void onDestroy() {
        Manager.onDestroy();

        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Manager.onRequestPermissionsResult(requestCode, permissions, grantResults);

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        Manager.onWindowFocusChanged(hasFocus);
    }

    @Override
    public void onBackPressed() {
        // If Manager does not consume back, the exit dialog is shown; super.onBackPressed is never
        // called, so the activity is not finished here.
        if (Manager.onBackPressed()) {
            return;
        }

        Manager.showExitDialog();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key goes to Manager.onBackPressed first; when consumed, neither
        // Manager.onKeyDown nor super sees the key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (Manager.onBackPressed()) {
                return true;
            }
        }

        // Manager's return value is ignored; super always decides the result for keys that reach
        // here.
        Manager.onKeyDown(keyCode, event);

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        Manager.onConfigurationChanged(newConfig);
    }
}

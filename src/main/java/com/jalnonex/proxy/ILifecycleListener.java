package com.jalnonex.proxy;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;

/**
 * Activity callbacks that Manager passes on to every registered listener.
 */
public interface ILifecycleListener {
    void onCreate(Bundle savedInstanceState);

    void onStart();

    void onReStart();

    void onStop();

    void onResume();

    void onPause();

    void onDestroy();

    void onNewIntent(Intent intent);

    void onWindowFocusChanged(boolean hasFocus);

    void onConfigurationChanged(Configuration newConfig);

    boolean onKeyDown(int keyCode, KeyEvent event);

    /**
     * @return true when the listener handled the back key
     */
    boolean onBackPressed();

    /**
     * @return true when the listener handled the result
     */
    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
}

/*
 * Application subclass that installs MultiDex and passes each Application lifecycle event on to
 * the matching channel hook of the GoatApi singleton. Creation work runs only in the app's main
 * process.
 */
package com.nortevan.sdk;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.util.Log;

import androidx.annotation.RequiresApi;
import androidx.multidex.MultiDex;

import com.nortevan.base.utils.Utils;

@RequiresApi(api = Build.VERSION_CODES.CUPCAKE)
public class GoatApplication extends Application {

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex is installed right after super and before GoatApi is first used, so classes in
        // secondary dex files can load.
        MultiDex.install(this);
        GoatApi.getInstance().channelAttachBaseContext(this);
    }

    @Override
    public void onCreate() {
        // 每个进程进入Application时都会执行这里，只在主进程中初始化
        String currentProcessName = Utils.getCurrentProcessName(getApplicationContext());
        // Any process whose name differs from the package name returns early, skipping both
        // super.onCreate and channelOnCreate.
        if (!this.getPackageName().equals(currentProcessName)) {
            //非主进程，直接返回
            Log.d("GoatApplication", this.getPackageName() + "_pushcore_onCreate");
            return;
        }
        super.onCreate();
        GoatApi.getInstance().channelOnCreate();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        GoatApi.getInstance().channelOnConfigurationChanged(newConfig);
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        GoatApi.getInstance().channelOnTerminate();
    }

}

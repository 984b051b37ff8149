/*
 * Starts crash reporting on the application context, then initializes the Goat SDK with this
 * application, after the base setup.
 */
package com.jalnonex;

import com.nortevan.sdk.GoatApplication;
import com.nortevan.sdk.GoatSDK;
import com.tencent.bugly.crashreport.CrashReport;

public class AYJSApplication extends GoatApplication {

    @Override
    public void onCreate() {
        super.onCreate();

        CrashReport.initCrashReport(getApplicationContext());
        GoatSDK.getInstance().initApplication(this);
    }
}

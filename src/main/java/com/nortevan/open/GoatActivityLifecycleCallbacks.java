/*
 * Tracks the foreground state of the app from activity lifecycle events. Created, started and
 * resumed events each replace a weak reference to the latest activity and refresh a static
 * application context. Started and stopped events move a counter of visible activities. CREATE is
 * one shared instance, and it only receives events once something registers it or forwards to it,
 * as CnApiImpl.initApplication does. The context field is static, so every instance reads and
 * writes the same value.
 */
package com.nortevan.open;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.lang.ref.WeakReference;

public class GoatActivityLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {

    private static Context applicationContext;

    public static final GoatActivityLifecycleCallbacks CREATE = new GoatActivityLifecycleCallbacks();

    /**
     * Weak, so that holding the latest activity here does not keep it from being garbage
     * collected.
     */
    private WeakReference<Activity> currentActivity;

    /**
     * Counts started minus stopped activities. Starting A and B and then stopping A leaves 1, so
     * appIsBackground reports false.
     */
    private int activityCount;

    @SuppressLint("NewApi")
    public Activity getCurrentActivity(){
        Activity activity = currentActivity != null ? currentActivity.get() : null;
        // A finishing or destroyed activity is reported as null. isDestroyed is the call that the
        // NewApi suppression covers.
        if(activity == null || activity.isFinishing() || activity.isDestroyed()){
            return null;
        }
        return activity;
    }

    public Context getApplicationContext(){
        // Until a context is stored, falls back to the current activity's application context, or
        // to null when there is no current activity.
        if(applicationContext == null){
            Activity activity = getCurrentActivity();
            return activity != null ? activity.getApplicationContext() : null;
        }

        return applicationContext;
    }

    public void setApplicationContext(Context context){
        applicationContext = context;
    }

    @Override
    public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle bundle) {
        this.currentActivity = new WeakReference<>(activity);
        applicationContext = activity.getApplicationContext();
    }

    @Override
    public void onActivityStarted(@NonNull Activity activity) {
        this.activityCount ++;
        this.currentActivity = new WeakReference<>(activity);
        applicationContext = activity.getApplicationContext();
    }

    @Override
    public void onActivityResumed(@NonNull Activity activity) {
        this.currentActivity = new WeakReference<>(activity);
        applicationContext = activity.getApplicationContext();
    }

    @Override
    public void onActivityStopped(@NonNull Activity activity) {
        this.activityCount --;
    }

    public boolean appIsBackground(){
        return activityCount == 0;
    }

    @Override public void onActivityPaused(@NonNull Activity activity) { }

    @Override public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle bundle) { }

    @Override public void onActivityDestroyed(@NonNull Activity activity) { }

}

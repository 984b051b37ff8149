/*
 * Relaunches the app after a delay. The relaunch is an alarm held by the system, so it still fires
 * after this process is killed.
 */
package com.jalnonex.util;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

public class ReStart {
    /**
     * Schedules the launcher activity to start after delayMs, then ends this process.
     */
    public static void restartAPP(Context context, long delayMs) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        PendingIntent pending = PendingIntent.getActivity(context, 0, intent,
                PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_CANCEL_CURRENT);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // RTC uses wall-clock time and does not wake a sleeping device. With delayMs 500, the
        // launcher activity starts about half a second after this call.
        alarmManager.set(AlarmManager.RTC, System.currentTimeMillis() + delayMs, pending);

        // This must come after the alarm is set, or nothing would bring the app back.
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(0);
    }
}

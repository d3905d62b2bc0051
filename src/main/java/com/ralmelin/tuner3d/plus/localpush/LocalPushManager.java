package com.ralmelin.tuner3d.plus.localpush;

import android.app.AlarmManager;
import android.app.Application;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.ralmelin.tuner3d.plus.utils.SharedPrefsHelper;

/**
 * Counts the app's starts and keeps one reminder notification scheduled a day after the last
 * start.
 */
public class LocalPushManager {

    /**
     * One day, in milliseconds.
     */
    static final long REMIND_DELAY = AlarmManager.INTERVAL_DAY;

    private static final LocalPushManager instance = new LocalPushManager();

    public static LocalPushManager getInstance() {
        return instance;
    }

    public void start(Application app) {
        // Every start adds one to the count, starting from 0 on a first run.
        int count = (Integer) SharedPrefsHelper.getValue(app, SharedPrefsHelper.APP_START_COUNT_KEY, 0);
        SharedPrefsHelper.putValue(app, SharedPrefsHelper.APP_START_COUNT_KEY, count + 1);
        long now = System.currentTimeMillis();
        SharedPrefsHelper.putValue(app, SharedPrefsHelper.START_TIME_KEY, now);

        // The same PendingIntent replaces the alarm set by an earlier start.
        PendingIntent pending = PendingIntent.getBroadcast(app, 0,
                new Intent(app, LocalPushReceiver.class), PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarmManager = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        // RTC does not wake the device, so the reminder arrives at the first wake after the day
        // has passed.
        alarmManager.set(AlarmManager.RTC, now + REMIND_DELAY, pending);
    }
}

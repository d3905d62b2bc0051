/*
 * Runs when the reminder alarm fires: it picks the next reminder text in rotation, advances the
 * stored index, and posts a notification that opens SplashActivity.
 */
package com.ralmelin.tuner3d.plus.localpush;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ralmelin.plus.tuner3d.R;
import com.ralmelin.tuner3d.plus.activity.SplashActivity;
import com.ralmelin.tuner3d.plus.utils.SharedPrefsHelper;

/**
 * Shows the reminder when its alarm fires; each reminder takes the next text in turn.
 */
public class LocalPushReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // The stored index only grows; the modulo below wraps it, so with three texts an index of
        // 4 shows texts[1].
        int index = (Integer) SharedPrefsHelper.getValue(context, SharedPrefsHelper.PUSH_INDEX_KEY, 0);
        String[] texts = context.getResources().getStringArray(R.array.push_texts);
        SharedPrefsHelper.putValue(context, SharedPrefsHelper.PUSH_INDEX_KEY, index + 1);

        // FLAG_UPDATE_CURRENT reuses one PendingIntent for every reminder.
        PendingIntent open = PendingIntent.getActivity(context, 0,
                new Intent(context, SplashActivity.class), PendingIntent.FLAG_UPDATE_CURRENT);
        // Auto-cancel removes the notification on tap, and posting under id 1 each time replaces a
        // reminder that is still shown.
        Notification notification = new Notification.Builder(context)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(context.getString(R.string.push_title))
                .setContentText(texts[index % texts.length])
                .setContentIntent(open)
                .setAutoCancel(true)
                .build();
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).notify(1, notification);
    }
}

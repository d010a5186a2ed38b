/*
 * Keeps the app running as a foreground service: onCreate posts a persistent notification that
 * opens LauncherActivity when tapped. On API 26 and later the low-importance channel is created
 * first, since the builder refers to it by id. Binding is not supported.
 */
package com.alvonia.feedback.service;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ServiceInfo;
import android.os.Build;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;

import com.alvonia.feedback.R;
import com.alvonia.feedback.gui.LauncherActivity;

public class ForegroundService extends Service
{
    @Override
    public IBinder onBind(Intent intent)
    {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId)
    {
        // START_STICKY has the system recreate the service after it is killed, and onCreate then
        // posts the notification again.
        return START_STICKY;
    }

    @Override
    public void onCreate()
    {
        super.onCreate();

        startForegroundNotification();
    }

    private void createChannel()
    {
        // This channel id must equal the one given to NotificationCompat.Builder below.
        NotificationChannel channel = new NotificationChannel("com.alvonia.feedback.FOREGROUND",
                "Foreground Service", NotificationManager.IMPORTANCE_LOW);

        channel.enableLights(false);
        channel.setShowBadge(false);
        channel.setLockscreenVisibility(NotificationCompat.VISIBILITY_SECRET);

        NotificationManager manager = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
        manager.createNotificationChannel(channel);
    }

    private void startForegroundNotification()
    {
        if (Build.VERSION.SDK_INT >= 26) createChannel();

        int flags = 0;

        // API 23 and later get an immutable PendingIntent; older releases lack that flag and use
        // FLAG_UPDATE_CURRENT instead.
        if (Build.VERSION.SDK_INT >= 23) flags |= PendingIntent.FLAG_IMMUTABLE;
        else flags |= PendingIntent.FLAG_UPDATE_CURRENT;

        Intent intent = new Intent(this, LauncherActivity.class);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, flags);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, "com.alvonia.feedback.FOREGROUND")
                .setContentTitle(getText(R.string.app_title))
                .setContentText(getText(R.string.foreground_service_message))
                .setSmallIcon(R.drawable.fc_logo_24)
                .setContentIntent(pendingIntent)
                .setColor(getResources().getColor(R.color.palette_orange))
                .setPriority(NotificationCompat.PRIORITY_HIGH);

        // API 34 and later pass an explicit foreground service type; 777 is the notification id
        // used by both calls.
        if (Build.VERSION.SDK_INT >= 34)
            startForeground(777, builder.build(), ServiceInfo.FOREGROUND_SERVICE_TYPE_SPECIAL_USE);
        else
            startForeground(777, builder.build());
    }
}

/*
 * Creates ForegroundService and checks the notification it puts in the foreground during onCreate:
 * its id, its channel, the channel's low importance and a content intent that opens
 * LauncherActivity.
 */
package com.alvonia.feedback.service;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.alvonia.feedback.gui.LauncherActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowService;

@RunWith(RobolectricTestRunner.class)
public class ForegroundServiceTest {

    @Test
    public void startPostsForegroundNotificationOpeningLauncher() {
        // Only create() runs, so the foreground notification must already be posted by onCreate.
        ForegroundService service = Robolectric.buildService(ForegroundService.class).create().get();

        ShadowService shadow = shadowOf(service);
        assertEquals(777, shadow.getLastForegroundNotificationId());
        Notification notification = shadow.getLastForegroundNotification();
        assertEquals("com.alvonia.feedback.FOREGROUND", notification.getChannelId());
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // The channel must exist in NotificationManager with low importance, not only be named on
        // the notification.
        assertEquals(NotificationManager.IMPORTANCE_LOW, manager.getNotificationChannel("com.alvonia.feedback.FOREGROUND").getImportance());
        assertEquals(LauncherActivity.class.getName(),
                shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
    }
}

package com.calroro.computerlauncher2.fireBase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;

import androidx.preference.PreferenceManager;

import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MyFirebaseMessagingServiceTest {

    private static RemoteMessage message(String screen, String count) {
        Bundle data = new Bundle();
        data.putString("gcm.n.e", "1");
        data.putString("gcm.n.title", "New themes");
        data.putString("gcm.n.body", "Three new themes are out");
        data.putString("screen", screen);
        if (count != null) data.putString("count", count);
        return new RemoteMessage(data);
    }

    private static NotificationManager notifications(Context context) {
        return (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @Test
    public void aMessageShowsANotificationThatOpensItsScreen() {
        MyFirebaseMessagingService service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();

        service.onMessageReceived(message("themes", null));

        assertEquals(1, shadowOf(notifications(service)).getAllNotifications().size());
        Notification shown = shadowOf(notifications(service)).getAllNotifications().get(0);
        assertEquals("New themes", shown.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("themes", PreferenceManager.getDefaultSharedPreferences(service).getString("screen", null));
    }

    @Test
    public void aCountIsStoredWithoutANotification() {
        MyFirebaseMessagingService service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();

        service.onMessageReceived(message("themes", "5"));

        assertTrue(shadowOf(notifications(service)).getAllNotifications().isEmpty());
        assertEquals("5", PreferenceManager.getDefaultSharedPreferences(service).getString("themeCount", null));
    }

    @Test
    public void nothingIsShownWhenPushNotificationsAreOff() {
        MyFirebaseMessagingService service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
        PreferenceManager.getDefaultSharedPreferences(service).edit().putBoolean("isPushNotiEnabled", false).commit();

        service.onMessageReceived(message("themes", null));

        assertTrue(shadowOf(notifications(service)).getAllNotifications().isEmpty());
    }
}

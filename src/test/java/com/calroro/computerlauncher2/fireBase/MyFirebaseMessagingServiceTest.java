/*
 * Feeds hand-built RemoteMessage payloads to the messaging service and checks three outcomes. A
 * message with a screen posts a notification whose tap routes through MainActivity to that screen
 * once. A message with a count stores it silently in the default shared preferences. Nothing is
 * posted when push notifications are switched off in those preferences. message builds the data
 * bundle, and notifications fetches the NotificationManager, whose Robolectric shadow records what
 * was posted.
 */
package com.calroro.computerlauncher2.fireBase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;

import androidx.preference.PreferenceManager;

import com.calroro.computerlauncher2.activity.MainActivity;
import com.calroro.computerlauncher2.activity.ThemesActivity;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MyFirebaseMessagingServiceTest {

    /**
     * RemoteMessage reads the gcm.n. keys as the notification's own fields, which carry the title
     * and body. The screen and count values travel as plain data, and count is added only when
     * given.
     */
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
    public void aMessageShowsANotificationWhoseTapOpensItsScreenOnce() {
        MyFirebaseMessagingService service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();

        service.onMessageReceived(message("computer.theme", null));

        assertEquals(1, shadowOf(notifications(service)).getAllNotifications().size());
        Notification shown = shadowOf(notifications(service)).getAllNotifications().get(0);
        assertEquals("New themes", shown.extras.getString(Notification.EXTRA_TITLE));
        // The tap is simulated by starting MainActivity with the intent saved in the
        // notification's PendingIntent; MainActivity must then start ThemesActivity by itself.
        ActivityController<MainActivity> tapped = Robolectric.buildActivity(MainActivity.class, shadowOf(shown.contentIntent).getSavedIntent()).setup();
        assertEquals(ThemesActivity.class.getName(), shadowOf(tapped.get()).getNextStartedActivity().getComponent().getClassName());

        // A second message whose screen matches nothing, followed by a pause and resume, must
        // start no further activity and leave no screen preference behind, so the first
        // destination is never replayed.
        service.onMessageReceived(message("nowhere", null));
        tapped.pause().resume();
        assertNull(shadowOf(tapped.get()).getNextStartedActivity());
        assertFalse(PreferenceManager.getDefaultSharedPreferences(service).contains("screen"));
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
        // The flag is written with commit rather than apply, so it is stored before the message
        // arrives.
        PreferenceManager.getDefaultSharedPreferences(service).edit().putBoolean("isPushNotiEnabled", false).commit();

        service.onMessageReceived(message("themes", null));

        assertTrue(shadowOf(notifications(service)).getAllNotifications().isEmpty());
    }
}

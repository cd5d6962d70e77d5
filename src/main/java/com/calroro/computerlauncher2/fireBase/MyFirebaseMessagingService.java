/*
 * Receives Firebase Cloud Messaging messages and either posts a notification or stores a theme
 * count. onMessageReceived acts only on messages that carry both a notification payload and data.
 * If notifications are enabled and "count" is missing or empty, it calls sendNotification;
 * otherwise a non-empty count goes to AppPreferences. sendNotification saves the "screen" value
 * for MainActivity in the default shared preferences. On Android O and later it then hands off to
 * showNotification, which uses a channel; on older releases it builds a notification without one.
 */
package com.calroro.computerlauncher2.fireBase;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.TaskStackBuilder;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.preference.PreferenceManager;

import androidx.core.app.NotificationCompat;

import com.al.mansi.studio.winx.launcher.two.R;
import com.calroro.computerlauncher2.activity.MainActivity;
import com.calroro.computerlauncher2.util.AppPreferences;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = "MyFirebaseMsgService";

    /**
     * Create and show a simple notification containing the received FCM message.
     */
    private void sendNotification(String messageTitle, String messageBody,
                                  String screen) {
        // The target screen travels through shared preferences under "screen" rather than inside
        // the intent, and apply() writes it asynchronously.
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

        SharedPreferences.Editor editor = sp.edit();
        Intent intent = new Intent(this, MainActivity.class);
        editor.putString("screen", screen);
        editor.apply();
        // CLEAR_TOP brings an existing MainActivity forward by finishing the activities above it,
        // rather than stacking another copy.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
         if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            showNotification(this, messageTitle, messageBody, intent);
        } else {
            // FLAG_ONE_SHOT lets this PendingIntent fire only once.
            PendingIntent pendingIntent = PendingIntent.getActivity(this, 0 /* Request code */,
                    intent,
                    PendingIntent.FLAG_ONE_SHOT);
            Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            NotificationCompat.Builder notificationBuilder =
                    new NotificationCompat.Builder(this)
                            .setSmallIcon(R.drawable.push_noti_icon)
                            .setContentTitle(messageTitle)
                            .setContentText(messageBody)
                            .setStyle(new NotificationCompat.BigTextStyle()
                                    .bigText(messageBody))
                            .setAutoCancel(true)
                            .setSound(defaultSoundUri)
                            .setContentIntent(pendingIntent);
            NotificationManager notificationManager =
                    (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            if (notificationManager != null) {
                // Because the ID is fixed at 0, each notification from this branch replaces the
                // previous one.
                notificationManager.notify(0 /* ID of notification */, notificationBuilder.build());
            }
        }
    }

    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
    }


    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        if (remoteMessage.getNotification() != null && remoteMessage.getData().size() > 0) {
            // Notifications count as enabled when the preference was never set. A message that
            // carries a count is never shown. A message blocked by the preference still stores its
            // count if it has one.
            if (sp.getBoolean("isPushNotiEnabled", true)
                    && (remoteMessage.getData().get("count") == null || remoteMessage.getData().get("count").isEmpty())) {
                sendNotification(remoteMessage.getNotification().getTitle(),
                        remoteMessage.getNotification().getBody(), remoteMessage.getData().get("screen"));

            } else {
                if (remoteMessage.getData().get("count") != null && !remoteMessage.getData().get("count").isEmpty()) {
                    AppPreferences.setThemeCount(this, remoteMessage.getData().get("count"));

                }

            }
        }


    }

    /**
     * Posts with the fixed ID 1, so each message replaces the last one. The channel ID is the app
     * name with "_channel_01" appended, so a name "X" gives "X_channel_01".
     */
    public void showNotification(Context context, String title, String text, Intent intent) {

        final NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        String NOTIFICATION_CHANNEL_ID = getString(com.github.dhaval2404.imagepicker.R.string.app_name) + "_channel_01";
        CharSequence channelName = getString(com.github.dhaval2404.imagepicker.R.string.app_name);
        int importance = NotificationManager.IMPORTANCE_HIGH;

        if (mNotificationManager != null) {
            // Recreating a channel with an existing ID keeps the single channel, so repeating this
            // for each message does not add channels.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationChannel mChannel = new NotificationChannel(
                        NOTIFICATION_CHANNEL_ID, channelName, importance);
                mNotificationManager.createNotificationChannel(mChannel);
            }


            NotificationCompat.Builder notificationBuilder =
                    new NotificationCompat.Builder(context, NOTIFICATION_CHANNEL_ID)
                            .setSmallIcon(R.mipmap.ic_launcher) // notification icon
                            .setContentTitle(title) // title for notification
                            .setContentText(text);// message for notification

            // The PendingIntent is built by a TaskStackBuilder holding only the MainActivity
            // intent.
            TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
            stackBuilder.addNextIntent(intent);
            PendingIntent pi;
            // Android 12 (S) and later require a mutability flag on every PendingIntent, so
            // FLAG_IMMUTABLE is added there. UPDATE_CURRENT refreshes an existing PendingIntent
            // that has request code 0.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                pi = stackBuilder.getPendingIntent(
                        0,
                        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            } else {
                pi = stackBuilder.getPendingIntent(
                        0,
                        PendingIntent.FLAG_UPDATE_CURRENT);
            }
            notificationBuilder.setContentIntent(pi);
            Notification notification = notificationBuilder.build(); // Builds the notification
            notification.flags |= Notification.FLAG_AUTO_CANCEL; // Clear the notification when it is clicked
            mNotificationManager.notify(1, notification); //Post the notification
        }
    }

}

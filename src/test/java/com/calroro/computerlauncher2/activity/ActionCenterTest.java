/*
 * Drives MainActivity's action center notification panel with a real NotificationService. post
 * builds each notification through the shadow NotificationManager, registers it as active on the
 * service, calls onNotificationPosted and idles the main looper. That updates main.notifications
 * and the RecyclerView rows. Tests read rows by adapter position and cover grouping, media
 * controls, picture sizing, removal, tapping, expanding, action buttons, inline reply and
 * clear-all. A fired PendingIntent is read back as the last broadcast action the shadow
 * application recorded.
 */
package com.calroro.computerlauncher2.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.RemoteInput;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.service.notification.StatusBarNotification;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.al.mansi.studio.winx.launcher.two.R;
import com.calroro.computerlauncher2.model.NotificationItem;
import com.calroro.computerlauncher2.notifications.NotificationService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class ActionCenterTest {

    private MainActivity main;
    private NotificationService service;
    private RecyclerView rv;

    @After
    public void tearDown() {
        // The service is created by hand in setUp, so it is destroyed by hand here too.
        service.onDestroy();
    }

    @Before
    public void setUp() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        service = Robolectric.buildService(NotificationService.class).create().get();
        // The connection callback is invoked directly, before any notification is posted.
        service.onListenerConnected();
        // Opens the action center panel before its list is looked up.
        main.findViewById(R.id.iv_action_center).performClick();
        rv = main.findViewById(R.id.rv_notifications);
    }

    private Notification.Builder note(String title) {
        // Each notification's content intent uses its title as the action, so a tap shows up as a
        // broadcast carrying that title.
        return new Notification.Builder(main, "c").setSmallIcon(R.drawable.bright).setContentTitle(title)
                .setContentIntent(intent(title));
    }

    private PendingIntent intent(String action) {
        // The action's hash code is used as the request code, so each distinct action gets its own
        // PendingIntent. FLAG_MUTABLE lets fill-in extras be added, which the inline reply needs
        // for its RemoteInput results.
        return PendingIntent.getBroadcast(main, action.hashCode(), new Intent(action), PendingIntent.FLAG_MUTABLE);
    }

    private StatusBarNotification post(int id, Notification.Builder builder) {
        NotificationManager manager = main.getSystemService(NotificationManager.class);
        manager.notify(id, builder.build());
        StatusBarNotification posted = null;
        // Searches the shadow manager's notifications by id to get the StatusBarNotification,
        // including its key, that the service will report.
        for (StatusBarNotification sbn : shadowOf(manager).getActiveNotifications()) {
            if (sbn.getId() == id) posted = sbn;
        }
        // Registered as active before the callback, so a getActiveNotifications lookup made during
        // the callback already finds it.
        shadowOf(service).addActiveNotification(posted);
        service.onNotificationPosted(posted);
        idle();
        return posted;
    }

    private void idle() {
        // Runs main-thread work posted within the next 100 ms of looper time.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
    }

    private View row(int position, int id) {
        // Scrolling first attaches the row at that position, so findViewHolderForAdapterPosition
        // returns a holder rather than null.
        rv.scrollToPosition(position);
        idle();
        return rv.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    private String lastBroadcast() {
        List<Intent> sent = shadowOf(main.getApplication()).getBroadcastIntents();
        // Returns null when nothing was sent, and otherwise the action of the most recent
        // broadcast.
        return sent.isEmpty() ? null : sent.get(sent.size() - 1).getAction();
    }

    @Test
    public void postedNotificationsBecomeRows() {
        post(1, note("Plain"));
        post(2, note("Chat").setGroup("g").setGroupSummary(true));
        post(3, note("Ann").setContentText("hi").setGroup("g"));
        post(4, note("Bob").setContentText("yo").setGroup("g"));
        post(5, note("Song").setOngoing(true).setStyle(new Notification.MediaStyle())
                .addAction(new Notification.Action.Builder(null, "Play", intent("play")).build()));

        // Five posts make three rows: Plain, the g group (its summary with Ann and Bob merged in)
        // and Song.
        assertEquals(3, main.notifications.size());
        NotificationItem chat = main.notifications.get(1);
        // One entry for each child, Ann and Bob.
        assertEquals(2, chat.keyMap.size());
        // A notification with no content text shows an empty string.
        assertEquals("", main.notifications.get(0).text.toString());
        // The group row shows the summary's title, with one child view per grouped message.
        assertEquals("Chat", ((TextView) row(1, R.id.tv_text)).getText().toString());
        assertEquals(2, ((ViewGroup) row(1, R.id.group_message_parent)).getChildCount());
        assertEquals("MediaStyle", main.notifications.get(2).template);
        LinearLayout controls = (LinearLayout) row(2, R.id.notification_action_container);
        // MediaStyle actions are laid out in a horizontal row and are visible without expanding.
        assertEquals(LinearLayout.HORIZONTAL, controls.getOrientation());
        assertEquals(1, controls.getChildCount());
        ((View) controls.getParent().getParent()).performClick();
        // Clicking the row, which is the action container's grandparent, fires its content intent,
        // and the media controls stay visible afterwards.
        assertEquals("Song", lastBroadcast());
        assertEquals(View.VISIBLE, controls.getVisibility());
    }

    @Test
    public void onlyARowWithAPictureMakesRoomForIt() {
        post(1, note("Plain"));
        post(2, note("Photo").setStyle(new Notification.BigPictureStyle().bigPicture(Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888))));

        // A row without a picture shrinks its picture view to at most 1 px. The picture row is 100
        // tall, matching the bitmap's height.
        assertTrue(row(0, R.id.notification_picture).getHeight() <= 1);
        assertEquals(100, row(1, R.id.notification_picture).getHeight());
    }

    @Test
    public void removedNotificationLeavesAndEmptyStateShows() {
        StatusBarNotification sbn = post(1, note("Plain"));
        assertEquals(View.GONE, main.findViewById(R.id.tv_no_notifications).getVisibility());

        // Cancels on the service first so it no longer lists the notification, then reports the
        // removal through the listener callback.
        service.cancelNotification(sbn.getKey());
        service.onNotificationRemoved(sbn);
        idle();

        assertTrue(main.notifications.isEmpty());
        assertEquals(View.VISIBLE, main.findViewById(R.id.tv_no_notifications).getVisibility());
    }

    @Test
    public void tapTopRowSendsItsIntentAndClearsIt() {
        post(1, note("First"));

        // Tapping the top row sends its content intent and also cancels it on the service, so both
        // lists empty and the empty-state text comes back.
        rv.getChildAt(0).performClick();

        assertEquals("First", lastBroadcast());
        assertTrue(main.notifications.isEmpty());
        assertEquals(0, service.getActiveNotifications().length);
        assertEquals(View.VISIBLE, main.findViewById(R.id.tv_no_notifications).getVisibility());
    }

    @Test
    public void arrowExpandsAndCollapsesTheGroup() {
        post(2, note("Chat").setGroup("g").setGroupSummary(true));
        post(3, note("Ann").setContentText("hi").setGroup("g"));
        ViewGroup group = (ViewGroup) row(0, R.id.group_message_parent);

        // The first arrow click expands the group so each child shows its text. The second click
        // collapses it and hides the action container.
        row(0, R.id.arrow_iv).performClick();
        assertEquals("hi", ((TextView) group.getChildAt(0).findViewById(R.id.sub_tv_text)).getText().toString());
        // A child row fires its own content intent, Ann's, not the summary's.
        group.getChildAt(0).performClick();
        assertEquals("Ann", lastBroadcast());
        row(0, R.id.arrow_iv).performClick();
        assertEquals(View.GONE, row(0, R.id.notification_action_container).getVisibility());
    }

    @Test
    public void actionButtonSendsItsIntent() {
        post(1, note("Mail").addAction(new Notification.Action.Builder(null, "Archive", intent("archive")).build()));

        // An ordinary notification's actions appear only after the row is expanded with the arrow.
        row(0, R.id.arrow_iv).performClick();
        ViewGroup actions = (ViewGroup) row(0, R.id.notification_action_container);
        assertEquals("Archive", ((TextView) actions.getChildAt(0)).getText().toString());
        // The button text is drawn fully opaque.
        assertEquals(0xFF, Color.alpha(((TextView) actions.getChildAt(0)).getCurrentTextColor()));
        actions.getChildAt(0).performClick();
        idle();

        assertEquals("archive", lastBroadcast());
        // After an action fires, the container is hidden again.
        assertEquals(View.GONE, actions.getVisibility());
    }

    @Test
    public void inlineReplySendsTheTypedText() {
        // reply_key is the key under which the sent intent must carry the typed text.
        RemoteInput input = new RemoteInput.Builder("reply_key").build();
        post(1, note("Chat").addAction(new Notification.Action.Builder(null, "Reply", intent("reply")).addRemoteInput(input).build()));

        // Clicking a reply action opens the inline reply box instead of sending right away.
        row(0, R.id.arrow_iv).performClick();
        ((ViewGroup) row(0, R.id.notification_action_container)).getChildAt(0).performClick();
        idle();
        assertEquals(View.VISIBLE, row(0, R.id.notification_material_reply_container).getVisibility());
        ((EditText) row(0, R.id.ed_reply)).setText("on my way");
        row(0, R.id.iv_send_reply).performClick();

        List<Intent> sent = shadowOf(main.getApplication()).getBroadcastIntents();
        Intent reply = sent.get(sent.size() - 1);
        assertEquals("reply", reply.getAction());
        // Reads the text added to the broadcast under reply_key, so the fill-in must have reached
        // the sent intent.
        assertEquals("on my way", RemoteInput.getResultsFromIntent(reply).getCharSequence("reply_key").toString());
    }

    @Test
    public void clearAllSlidesRowsOutAndCancelsThem() {
        post(1, note("First"));
        post(2, note("Second"));

        main.findViewById(R.id.tv_clear_all).performClick();
        // Two seconds of looper time let the slide-out finish before the test checks that both
        // notifications are cancelled.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);

        assertEquals(0, service.getActiveNotifications().length);
        assertTrue(main.notifications.isEmpty());
    }
}

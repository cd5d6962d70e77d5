/*
 * Keeps a static handle to the connected listener for callers such as getInstance. Every post and
 * every removal rebuilds the whole list from getActiveNotifications through buildList, which
 * groups children under their summaries and turns each notification into an item with toItem. The
 * result goes to onChange on the main thread. Nothing is cached: each call builds a fresh list.
 */
package com.calroro.computerlauncher2.notifications;

import android.app.Notification;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Icon;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;

import com.calroro.computerlauncher2.model.NotificationAction;
import com.calroro.computerlauncher2.model.NotificationItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import helpers.AppDataStore;

/**
 * Listens to the system's notifications (once the user grants access) and hands the current list
 * of NotificationItems to the action center through onChange, on the main thread.
 */
public class NotificationService extends NotificationListenerService {

    /**
     * Set on connect and cleared on disconnect or destroy.
     */
    private static NotificationService instance;
    /** Set by MainActivity while it runs; gets the whole current list after every change. */
    public static Consumer<List<NotificationItem>> onChange;

    /** Null until the system has connected the listener. */
    public static NotificationService getInstance() {
        return instance;
    }

    @Override
    public void onListenerConnected() {
        super.onListenerConnected();
        // Set before the first publish, so the listener can already reach the service when it gets
        // that list.
        instance = this;
        // Sends the list once as soon as access is granted, before any new notification arrives.
        publish(null);
    }

    @Override
    public void onListenerDisconnected() {
        instance = null;
        super.onListenerDisconnected();
    }

    @Override
    public void onDestroy() {
        // Cleared only when it still points at this object, so a newer connected instance keeps
        // its handle.
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }

    @Override
    public void onNotificationPosted(StatusBarNotification sbn) {
        publish(null);
    }

    @Override
    public void onNotificationRemoved(StatusBarNotification sbn) {
        // Passing the key makes buildList skip that notification, whether or not
        // getActiveNotifications still returns it.
        publish(sbn.getKey());
    }

    /** Cancels every clearable notification. */
    public void cancelNotifications() {
        cancelAllNotifications();
    }

    /** The active notifications as action-center items. */
    public List<NotificationItem> getNotifications() {
        // Nothing is skipped here, since no key is being removed.
        return buildList(null);
    }

    private void publish(String removedKey) {
        // The list is built on the calling thread; only the hand-off moves to the main thread.
        final List<NotificationItem> list = buildList(removedKey);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // The listener is read when the task runs, so a listener cleared in the meantime
                // gets nothing.
                Consumer<List<NotificationItem>> listener = onChange;
                if (listener != null) {
                    listener.accept(list);
                }
            }
        });
    }

    /**
     * One item per notification; children of a group that has a summary go into the summary's
     * keyMap, children without a summary stay rows of their own.
     */
    private List<NotificationItem> buildList(String removedKey) {
        // An empty list means there are no notifications to show.
        List<NotificationItem> list = new ArrayList<>();
        StatusBarNotification[] active = getActiveNotifications();
        if (active == null) {
            return list;
        }
        // The summaries are collected first, so a child can find its summary even when the child
        // comes earlier in the array.
        Map<String, NotificationItem> summaries = new HashMap<>();
        for (StatusBarNotification sbn : active) {
            if (isSummary(sbn) && !sbn.getKey().equals(removedKey)) {
                summaries.put(sbn.getGroupKey(), toItem(sbn));
            }
        }
        // Example: active = [child A of group g, summary S of g, single L]. A goes into S.keyMap,
        // S is added, then L is added, giving [S holding A, L]. If S is the removed key, it is not
        // collected, so A stays a row of its own.
        for (StatusBarNotification sbn : active) {
            if (sbn.getKey().equals(removedKey)) {
                continue;
            }
            NotificationItem summary = summaries.get(sbn.getGroupKey());
            if (isSummary(sbn)) {
                list.add(summary);
            } else if (sbn.isGroup() && summary != null) {
                summary.keyMap.put(sbn.getKey(), toItem(sbn));
            } else {
                list.add(toItem(sbn));
            }
        }
        return list;
    }

    private static boolean isSummary(StatusBarNotification sbn) {
        // A grouped notification counts as a summary only when FLAG_GROUP_SUMMARY is set in its
        // flags.
        return sbn.isGroup() && (sbn.getNotification().flags & Notification.FLAG_GROUP_SUMMARY) != 0;
    }

    private NotificationItem toItem(StatusBarNotification sbn) {
        Notification notification = sbn.getNotification();
        Bundle extras = notification.extras;
        NotificationItem item = new NotificationItem();
        item.key = sbn.getKey();
        item.pack = sbn.getPackageName();
        item.app_name = getAppName(sbn.getPackageName());
        item.postTime = sbn.getPostTime();
        // Each text is made a plain String, or "" when it is missing.
        item.title = text(extras.getCharSequence(Notification.EXTRA_TITLE));
        item.text = text(extras.getCharSequence(Notification.EXTRA_TEXT));
        item.bigText = text(extras.getCharSequence(Notification.EXTRA_BIG_TEXT));
        // When there is no conversation title, the sub text is used.
        CharSequence conversation = extras.getCharSequence(Notification.EXTRA_CONVERSATION_TITLE);
        if (conversation == null) {
            conversation = extras.getCharSequence(Notification.EXTRA_SUB_TEXT);
        }
        item.conversation_title = text(conversation);
        String template = extras.getString(Notification.EXTRA_TEMPLATE);
        // Keeps what follows the last '$', so "android.app.Notification$BigTextStyle" becomes
        // "BigTextStyle". With no '$', indexOf gives -1, and the whole string is kept.
        item.template = template == null ? "" : template.substring(template.indexOf('$') + 1);
        // The action center tints icons, action labels and media buttons with it, so a
        // notification without a colour gets a dark grey that shows on the light rows.
        item.color = notification.color != Notification.COLOR_DEFAULT ? notification.color : Color.DKGRAY;
        item.pendingIntent = notification.contentIntent;
        item.isClearable = sbn.isClearable();
        // getInt gives 0 and getBoolean gives false when an extra is missing.
        item.progressMax = extras.getInt(Notification.EXTRA_PROGRESS_MAX);
        item.progress = extras.getInt(Notification.EXTRA_PROGRESS);
        item.progressIndeterminate = extras.getBoolean(Notification.EXTRA_PROGRESS_INDETERMINATE);
        item.showChronometer = extras.getBoolean(Notification.EXTRA_SHOW_CHRONOMETER);
        item.icon = toBitmap(notification.getSmallIcon());
        item.senderIcon = toBitmap(notification.getLargeIcon());
        // A Bitmap picture wins; otherwise an Icon picture is made into a bitmap. With neither,
        // picture stays null.
        Object picture = extras.get(Notification.EXTRA_PICTURE);
        if (picture instanceof Bitmap) {
            item.picture = (Bitmap) picture;
        } else if (extras.get(Notification.EXTRA_PICTURE_ICON) instanceof Icon) {
            item.picture = toBitmap((Icon) extras.get(Notification.EXTRA_PICTURE_ICON));
        }
        // actions stays null when there are none, rather than being an empty list.
        if (notification.actions != null && notification.actions.length > 0) {
            item.actions = new ArrayList<>();
            for (Notification.Action action : notification.actions) {
                NotificationAction notificationAction = new NotificationAction();
                notificationAction.actionIcon = action.icon;
                notificationAction.title = text(action.title);
                notificationAction.remoteInputs = action.getRemoteInputs();
                notificationAction.pendingIntent = action.actionIntent;
                item.actions.add(notificationAction);
            }
        }
        return item;
    }

    private String getAppName(String pack) {
        try {
            PackageManager pm = getPackageManager();
            return pm.getApplicationLabel(pm.getApplicationInfo(pack, 0)).toString();
        } catch (PackageManager.NameNotFoundException e) {
            // When the package cannot be found, its package name is shown instead of the app name.
            return pack;
        }
    }

    private static CharSequence text(CharSequence value) {
        // toString drops any styling spans, so only plain text reaches the action center.
        return value == null ? "" : value.toString();
    }

    private Bitmap toBitmap(Icon icon) {
        // A missing icon gives null; otherwise the icon's drawable is loaded and made into a
        // bitmap.
        return icon == null ? null : AppDataStore.drawableToBitmap(this, icon.loadDrawable(this), false);
    }
}

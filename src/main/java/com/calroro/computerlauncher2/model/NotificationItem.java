/*
 * NotificationService fills every field of this holder in toItem. The text fields start as "" and
 * toItem writes "" for a missing value, so readers never get null for them. A group summary
 * carries its children in keyMap, and each child is a full item of its own.
 */
package com.calroro.computerlauncher2.model;

import android.app.PendingIntent;
import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One notification of the action center; a group summary holds its children in keyMap.
 */
public class NotificationItem {

    /** Key of the StatusBarNotification, used to cancel it. */
    public String key;
    /** Child notifications of a group, by their keys, in posting order. */
    public Map<String, NotificationItem> keyMap = new LinkedHashMap<>();
    /**
     * Small icon of the notification, already made into a bitmap; null when there is none.
     */
    public Bitmap icon;
    /**
     * The large icon; null when the notification has none.
     */
    public Bitmap senderIcon;
    /**
     * Picture of a big-picture notification; null otherwise.
     */
    public Bitmap picture;
    public long postTime;
    public CharSequence title = "";
    public CharSequence text = "";
    public CharSequence bigText = "";
    public CharSequence conversation_title = "";
    public String app_name = "";
    public String pack = "";
    /** Null when the notification has no actions. */
    public ArrayList<NotificationAction> actions;
    public PendingIntent pendingIntent;
    public int color;
    /** Style name without its class prefix, e.g. "MediaStyle"; "" when none. */
    public String template = "";
    public boolean isClearable;
    /**
     * Missing progress extras come through as 0, and the two flags below as false.
     */
    public int progressMax;
    public int progress;
    public boolean progressIndeterminate;
    public boolean showChronometer;
}

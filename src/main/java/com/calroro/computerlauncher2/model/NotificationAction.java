/*
 * Copies one notification action: its icon, its label, any reply inputs and the intent that fires
 * when it is tapped.
 */
package com.calroro.computerlauncher2.model;

import android.app.PendingIntent;
import android.app.RemoteInput;

/**
 * One action button of a notification.
 */
public class NotificationAction {

    /** Icon resource id in the posting app's package. */
    public int actionIcon;
    public CharSequence title;
    /** Null when the action takes no reply. */
    public RemoteInput[] remoteInputs;
    public PendingIntent pendingIntent;
}

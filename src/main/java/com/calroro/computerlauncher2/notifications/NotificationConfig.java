/*
 * Empty final class with no fields or methods, and it cannot be subclassed.
 */
package com.calroro.computerlauncher2.notifications;

public final class NotificationConfig {
}

package com.calroro.computerlauncher2.notifications;

/**
 * Shared by the apps and fileManager sections; it declares no members.
 */
public final class AppListConfig {
}

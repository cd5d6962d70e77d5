package com.calroro.computerlauncher2.notifications;

/**
 * Declares no fields or methods, so an instance carries no values.
 */
public final class AppAdsConfig {
}

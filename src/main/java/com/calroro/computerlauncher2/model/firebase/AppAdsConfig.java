/*
 * Empty final class that types RemoteConfig's appAds section and holds no values.
 */
package com.calroro.computerlauncher2.model.firebase;

public final class AppAdsConfig {
}

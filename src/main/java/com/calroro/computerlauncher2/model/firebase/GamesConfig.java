/*
 * Empty final class that types RemoteConfig's games section and holds no values.
 */
package com.calroro.computerlauncher2.model.firebase;

public final class GamesConfig {
}

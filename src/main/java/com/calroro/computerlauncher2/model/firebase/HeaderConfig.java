package com.calroro.computerlauncher2.model.firebase;

/**
 * A RemoteConfig section filled by Gson; the app reads none of its values.
 */
public class HeaderConfig {
}

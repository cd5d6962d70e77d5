package com.calroro.computerlauncher2.model.firebase;

/**
 * Shared by the apps and fileManager sections.
 */
public final class AppListConfig {
    /** Package name of the app this section names, e.g. the control-center app. */
    public String packageName;
}

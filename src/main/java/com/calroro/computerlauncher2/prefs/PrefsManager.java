/*
 * Opens the app-private preference file of the FTP server and turns its stored values into an
 * immutable PrefsBean. Each key falls back on its own, so a file with only some keys set still
 * yields a complete bean.
 */
package com.calroro.computerlauncher2.prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;

import java.io.File;

/**
 * Reads the file server's settings. Without stored values the server shares the shared storage
 * folder to anonymous users and announces itself.
 */
public class PrefsManager {
    public static final String PREFS_NAME = "file_server_prefs";
    public static final String HOME_FOLDER = "homeFolder";
    public static final String USER_NAME = "userName";
    public static final String PASSWORD = "password";
    public static final String ANONYMOUS = "anonymous";
    public static final String ANNOUNCE = "announce";

    public static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static PrefsBean loadPrefs(SharedPreferences prefs) {
        // The fallback path is computed on every call, even when the key is stored, because the
        // argument is evaluated before getString runs.
        String home = prefs.getString(HOME_FOLDER, Environment.getExternalStorageDirectory().getAbsolutePath());
        return new PrefsBean(new File(home),
                prefs.getString(USER_NAME, "ftp"),
                prefs.getString(PASSWORD, "ftp"),
                prefs.getBoolean(ANONYMOUS, true),
                prefs.getBoolean(ANNOUNCE, true));
    }
}

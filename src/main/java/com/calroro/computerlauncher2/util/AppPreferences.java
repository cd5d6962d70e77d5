/*
 * Wraps the launcher's default SharedPreferences in typed static getters and setters, each pair
 * tied to one literal key and one default value. Every setter goes through put, which picks the
 * editor method by the runtime type of the value and saves with apply. Reads in the same process
 * therefore see a change at once while the disk write finishes in the background. Getters never
 * cache; each call asks the preference store again.
 */
package com.calroro.computerlauncher2.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;

import androidx.preference.PreferenceManager;

/**
 * Launcher settings kept in the app's default shared preferences, one key per setting.
 */
public class AppPreferences {

    private static SharedPreferences prefs(Context context) {
        // Uses the application context so no Activity is held by the store, and every caller
        // reaches the same file whatever Context it passes.
        return PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
    }

    /**
     * Only Boolean, Integer and String values are written; any other type, such as a Long, reaches
     * the String cast and throws ClassCastException. A null value also takes the String branch,
     * and putString with null removes the key, so the matching getter falls back to its default.
     */
    private static void put(Context context, String key, Object value) {
        SharedPreferences.Editor editor = prefs(context).edit();
        if (value instanceof Boolean) editor.putBoolean(key, (Boolean) value);
        else if (value instanceof Integer) editor.putInt(key, (Integer) value);
        else editor.putString(key, (String) value);
        editor.apply();
    }

    /** Applied theme / icon-pack package; null when none is applied. */
    public static String getPkgName(Context context) {
        // setPkgName(context, null) removes the key, which makes this return null again.
        return prefs(context).getString("pkgName", null);
    }

    public static void setPkgName(Context context, String pkgName) {
        put(context, "pkgName", pkgName);
    }

    /** PIN of locked and hidden apps; "" when none is set. */
    public static String getAppPin(Context context) {
        return prefs(context).getString("appPin", "");
    }

    public static void setAppPin(Context context, String pin) {
        put(context, "appPin", pin);
    }

    /** Grid density: 0 large, 1 medium, 2 small. */
    public static int getGridPos(Context context) {
        // Stored without a range check; setGridPos writes any int it receives.
        return prefs(context).getInt("gridPos", 1);
    }

    public static void setGridPos(Context context, int pos) {
        put(context, "gridPos", pos);
    }

    /** Set when the desktop must be rebuilt when the launcher comes back. */
    public static boolean getRefreshGrid(Context context) {
        return prefs(context).getBoolean("refreshGrid", false);
    }

    public static void setRefreshGrid(Context context, boolean refresh) {
        put(context, "refreshGrid", refresh);
    }

    public static boolean getIsGridInitialised(Context context) {
        return prefs(context).getBoolean("isGridInitialised", false);
    }

    public static void setIsGridInitialised(Context context, boolean initialised) {
        put(context, "isGridInitialised", initialised);
    }

    /** True until the default cells of that page were laid out in portrait. */
    public static boolean getPortFirstTime(Context context, String pageNo) {
        // One key per page: pageNo "2" reads "portFirstTime2", so each page keeps its own flag and
        // a page never seen before starts as true.
        return prefs(context).getBoolean("portFirstTime" + pageNo, true);
    }

    public static void setPortFirstTime(Context context, String pageNo, boolean firstTime) {
        put(context, "portFirstTime" + pageNo, firstTime);
    }

    public static boolean getLandFirstTime(Context context, String pageNo) {
        // Same scheme with the "landFirstTime" prefix, so orientation and page are tracked
        // independently.
        return prefs(context).getBoolean("landFirstTime" + pageNo, true);
    }

    public static void setLandFirstTime(Context context, String pageNo, boolean firstTime) {
        put(context, "landFirstTime" + pageNo, firstTime);
    }

    public static int getPageCount(Context context) {
        // Defaults to one page when nothing has been stored.
        return prefs(context).getInt("pageCount", 1);
    }

    public static void setPageCount(Context context, int count) {
        put(context, "pageCount", count);
    }

    /** Desktop label colour. */
    public static int getDesktopAppColor(Context context) {
        return prefs(context).getInt("desktopAppColor", Color.WHITE);
    }

    public static void setDesktopAppColor(Context context, int color) {
        put(context, "desktopAppColor", color);
    }

    /** Taskbar / start-menu colour. */
    public static int getAccentColor(Context context) {
        // ARGB int; the leading FF keeps the default fully opaque.
        return prefs(context).getInt("accentColor", 0xFF202020);
    }

    public static void setAccentColor(Context context, int color) {
        put(context, "accentColor", color);
    }

    /** Clock colour as "#AARRGGBB". */
    public static String getTimeColor(Context context) {
        // Stored as a string, unlike the int colours above, so callers parse it before use; the
        // default is opaque white.
        return prefs(context).getString("timeColor", "#FFFFFFFF");
    }

    public static void setTimeColor(Context context, String color) {
        put(context, "timeColor", color);
    }

    public static String getStartMenuTextColor(Context context) {
        return prefs(context).getString("startMenuTextColor", "#FFFFFFFF");
    }

    public static void setStartMenuTextColor(Context context, String color) {
        put(context, "startMenuTextColor", color);
    }

    /** One entry of R.array.date_formats. */
    public static String getDateFormat(Context context) {
        // A SimpleDateFormat pattern; the default gives day, month and four-digit year separated
        // by slashes.
        return prefs(context).getString("dateFormat", "dd/MM/yyyy");
    }

    public static void setDateFormat(Context context, String format) {
        put(context, "dateFormat", format);
    }

    /** "Show Navigation Keys", "Show Status Bar" or "Hide Nav Keys & Status Bar". */
    public static String getNavKeysSelection(Context context) {
        return prefs(context).getString("navKeysSelection", "Show Navigation Keys");
    }

    public static void setNavKeysSelection(Context context, String selection) {
        put(context, "navKeysSelection", selection);
    }

    /** Name this device shows on the network; the device model until the user names it. */
    public static String getUserName(Context context) {
        // Build.MODEL is read each time the key is missing, so the fallback follows the running
        // device.
        return prefs(context).getString("userName", Build.MODEL);
    }

    public static void setUserName(Context context, String userName) {
        put(context, "userName", userName);
    }

    /** True until the user has given the device a name. */
    public static boolean getIsShowUserDialog(Context context) {
        return prefs(context).getBoolean("isShowUserDialog", true);
    }

    public static void setIsShowUserDialog(Context context, boolean show) {
        put(context, "isShowUserDialog", show);
    }

    public static boolean getIsTintEnabled(Context context) {
        return prefs(context).getBoolean("isTintEnabled", false);
    }

    public static void setIsTintEnabled(Context context, boolean enabled) {
        put(context, "isTintEnabled", enabled);
    }

    public static boolean getWin11StartLayout(Context context) {
        return prefs(context).getBoolean("win11StartLayout", false);
    }

    public static void setWin11StartLayout(Context context, boolean enabled) {
        put(context, "win11StartLayout", enabled);
    }

    public static boolean getShowHiddenApps(Context context) {
        return prefs(context).getBoolean("showHiddenApps", false);
    }

    public static void setShowHiddenApps(Context context, boolean show) {
        put(context, "showHiddenApps", show);
    }

    /** Whether the launcher opens itself on the start-up broadcast. */
    public static boolean getStartLauncherEnabled(Context context) {
        return prefs(context).getBoolean("startLauncherEnabled", false);
    }

    public static void setStartLauncherEnabled(Context context, boolean enabled) {
        put(context, "startLauncherEnabled", enabled);
    }

    /** File explorer shows a list (true) or a grid (false). */
    public static boolean getIsListView(Context context) {
        return prefs(context).getBoolean("isListView", false);
    }

    public static void setIsListView(Context context, boolean listView) {
        put(context, "isListView", listView);
    }

    /** Base URL of the wallpaper server; this machine's port 8000 when none is configured. */
    public static String getWallpaperServer(Context context) {
        // The wallpaper server stand-in runs on this machine (stubs/wallpaper-server).
        return prefs(context).getString("wallpaperServer", "http://127.0.0.1:8000");
    }

    /**
     * The URL is stored exactly as given; no scheme or trailing slash is added here.
     */
    public static void setWallpaperServer(Context context, String url) {
        put(context, "wallpaperServer", url);
    }

    /** Number of themes announced by a push message. */
    public static void setThemeCount(Context context, String count) {
        // Kept as the string the push message carried, so a reader must use getString for
        // "themeCount".
        put(context, "themeCount", count);
    }
}

/*
 * Handles the theme broadcast. When the broadcast names this package, it stores the theme package
 * from "pkgname" and reopens SplashActivity with it. Whether or not the broadcast matched, it then
 * runs the purchase check for whatever package name is stored, so an ignored broadcast still
 * rechecks the previously stored theme.
 */
package com.calroro.computerlauncher2.broadcasts;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import com.calroro.computerlauncher2.activity.SplashActivity;
import com.calroro.computerlauncher2.util.AppUtils;
import com.calroro.computerlauncher2.util.AppPreferences;

public class ThemeBroadCast extends BroadcastReceiver {

    public static String Action = "android.intent.action.COMPUTER_LAUNCHER_THEME";

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // Starts empty, so a broadcast without "launcher_pkg" simply fails the package comparison
        // below.
        String extra = "";
        if (intent.hasExtra("launcher_pkg")) {
             extra = intent.getStringExtra("launcher_pkg");
        }
        // Acts only when the broadcast names this app in "launcher_pkg" and the device runs API 21
        // or higher.
        if (action != null && action.equals(Action) && extra.equals(context.getPackageName()) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // May be null when the extra is absent; it is stored and forwarded as it is.
            String pkgname = intent.getStringExtra("pkgname");
            AppPreferences.setPkgName(context,pkgname);
            Intent splashIntent = new Intent(context, SplashActivity.class);
            splashIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // Any reader of this extra has to use the key exactly as spelled here, "pkgeName".
            splashIntent.putExtra("pkgeName", pkgname);
            Log.i("ThemeBroadCast", "StartingActivity");
            context.startActivity(splashIntent);

        }

        // Runs for every broadcast received, after the optional store above, so it sees a new
        // package name when one was just saved.
        AppUtils.checkIfThemePurchased(context, AppPreferences.getPkgName(context));
    }

}

/*
 * Launch screen: it reads an optional theme package from the intent, applies it, then opens
 * MainActivity and finishes, so it never stays on screen.
 */
package com.calroro.computerlauncher2.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Started by LauncherStarter and ThemeBroadCast: applies the theme given in the extra "pkgeName"
 * (if any), then opens MainActivity and closes.
 */
public class SplashActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        openLauncher(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A new intent reaching this instance is handled like the first one, so a theme sent again
        // is also applied.
        openLauncher(intent);
    }

    private void openLauncher(Intent intent) {
        String themePkg = intent.getStringExtra("pkgeName");
        // A missing or empty extra skips theming and just opens the launcher with its current
        // look.
        if (themePkg != null && !themePkg.isEmpty()) {
            ThemesActivity.applyTheme(this, themePkg);
        }
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }
}

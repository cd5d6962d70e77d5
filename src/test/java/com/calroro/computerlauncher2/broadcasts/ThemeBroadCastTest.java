/*
 * Applies a theme pack through ThemeBroadCast and checks whether it is kept. setUp registers
 * ThemePackStandIn's package, its resolve info for the theme pack action and its resources with
 * Robolectric's package manager, so the launcher can find and read the pack. broadcastTheme sends
 * the broadcast, follows it through SplashActivity to MainActivity and returns the MainActivity
 * intent. BillingClientStub's purchased flag decides the outcome, and tearDown clears it so it
 * cannot carry into other tests.
 */
package com.calroro.computerlauncher2.broadcasts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;

import com.al.mansi.studio.winx.launcher.two.R;
import com.calroro.computerlauncher2.activity.MainActivity;
import com.calroro.computerlauncher2.activity.SplashActivity;
import com.calroro.computerlauncher2.activity.ThemesActivity;
import com.calroro.computerlauncher2.util.AppPreferences;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import app.launcher.db.ThemeAppIconsDao;
import app.launcher.db.ThemeInfo;
import app.launcher.db.ThemeInfoDao;
import billing.BillingClientStub;
import fenrovel.LauncherItem;
import themepack.ThemePackStandIn;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ThemeBroadCastTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        ShadowPackageManager pm = shadowOf(app.getPackageManager());
        pm.installPackage(ThemePackStandIn.packageInfo());
        pm.addResolveInfoForIntent(new Intent(ThemesActivity.THEME_PACK_ACTION), ThemePackStandIn.resolveInfo());
        // Robolectric's static resources map is keyed by package, so resource lookups for the
        // pack's package return these resources.
        ShadowPackageManager.resources.put(ThemePackStandIn.PACKAGE, ThemePackStandIn.resources(app));
    }

    @After
    public void tearDown() {
        BillingClientStub.setPurchased(ThemePackStandIn.PACKAGE, false);
    }

    /** The broadcast stores the theme and opens the splash screen, which applies it and opens the launcher. */
    private Intent broadcastTheme() {
        // launcher_pkg names this app and pkgname names the pack. The splash intent must carry the
        // pack under the key pkgeName.
        new ThemeBroadCast().onReceive(app, new Intent(ThemeBroadCast.Action)
                .putExtra("launcher_pkg", app.getPackageName()).putExtra("pkgname", ThemePackStandIn.PACKAGE));
        Intent toSplash = shadowOf(app).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), toSplash.getComponent().getClassName());
        assertEquals(ThemePackStandIn.PACKAGE, toSplash.getStringExtra("pkgeName"));
        // Building the splash runs its work during setup. It must start MainActivity and finish
        // itself.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, toSplash).setup().get();
        Intent toMain = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), toMain.getComponent().getClassName());
        assertTrue(splash.isFinishing());
        return toMain;
    }

    @Test
    public void aPaidThemeFromTheBroadcastIsApplied() {
        // The Mail shortcut is added through an earlier MainActivity, so the themed desktop loads
        // it from storage and has an app icon to compare.
        Robolectric.buildActivity(MainActivity.class).setup().get()
                .addShortcut(new LauncherItem("Mail", "AppIcon", "com.example.mail", "com.example.mail.Main", false, 0));
        // The purchased flag is set before the broadcast, so the theme is kept this time.
        BillingClientStub.setPurchased(ThemePackStandIn.PACKAGE, true);

        MainActivity main = Robolectric.buildActivity(MainActivity.class, broadcastTheme()).setup().get();
        ShadowLooper.idleMainLooper();
        // The icon is copied to ARGB_8888 before and after refreshDesktop, so sameAs compares
        // pixels in one config. Equal bitmaps show the refresh draws the same icon the themed
        // launch produced.
        Bitmap mail = mail(main).copy(Bitmap.Config.ARGB_8888, false);
        main.refreshDesktop();
        assertTrue(mail.sameAs(mail(main).copy(Bitmap.Config.ARGB_8888, false)));

        assertEquals(ThemePackStandIn.PACKAGE, AppPreferences.getPkgName(app));
        boolean thisPc = false;
        for (ThemeInfo info : new ThemeInfoDao().getAll()) {
            // Only the computer.this.pc entry is checked, and thisPc is true when its icon name is
            // blue_this_pc. If the entry appears more than once, the last one decides.
            if (info.pkgName.equals("computer.this.pc")) thisPc = "blue_this_pc".equals(info.iconName);
        }
        assertTrue(thisPc);
        // The first stored app icon must carry the resource name from the pack.
        assertEquals("blue_sample_app", new ThemeAppIconsDao().getAll().get(0).themResIdName);
    }

    private static Bitmap mail(MainActivity main) {
        // Finds Mail by label among the desktop items. Throwing when it is missing keeps a missing
        // shortcut from looking like an icon mismatch.
        for (LauncherItem item : main.desktopView.mViews) {
            if ("Mail".equals(item.label)) return item.icon;
        }
        throw new AssertionError("Mail is not on the desktop");
    }

    @Test
    public void anUnpaidThemeIsNotKept() {
        // The purchased flag stays false here, so the same broadcast path must leave nothing
        // stored and show the not-purchased toast.
        broadcastTheme();

        assertNull(AppPreferences.getPkgName(app));
        assertTrue(new ThemeInfoDao().getAll().isEmpty());
        assertTrue(new ThemeAppIconsDao().getAll().isEmpty());
        assertEquals(app.getString(R.string.thm_theme_not_purchased), ShadowToast.getTextOfLatestToast());
    }
}

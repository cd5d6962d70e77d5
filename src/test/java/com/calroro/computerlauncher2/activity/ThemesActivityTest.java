/*
 * Applies a theme pack through ThemesActivity and checks how MainActivity's desktop changes. setUp
 * registers ThemePackStandIn with the shadow package manager: its package, an activity that
 * resolves THEME_PACK_ACTION, and its Resources. Tests mark the pack purchased through
 * BillingClientStub, and tearDown resets that flag so later tests start unpurchased.
 * applyFromThemesScreen walks the user's path: the desktop long-press menu, the started intent,
 * ThemesActivity, Apply, and the result handed back to MainActivity.
 */
package com.calroro.computerlauncher2.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.al.mansi.studio.winx.launcher.two.R;
import com.calroro.computerlauncher2.util.AppPreferences;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPackageManager;

import billing.BillingClientStub;
import desktop.Menus.LongPressMenu;
import fenrovel.LauncherItem;
import folders.ViewItem;
import themepack.ThemePackStandIn;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ThemesActivityTest {

    private MainActivity main;

    @Before
    public void setUp() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        ShadowPackageManager pm = shadowOf(main.getPackageManager());
        pm.installPackage(ThemePackStandIn.packageInfo());
        pm.addResolveInfoForIntent(new Intent(ThemesActivity.THEME_PACK_ACTION), ThemePackStandIn.resolveInfo());
        // Registers the pack's Resources under its package name in the shadow's resources map.
        ShadowPackageManager.resources.put(ThemePackStandIn.PACKAGE, ThemePackStandIn.resources(main));
    }

    @After
    public void tearDown() {
        BillingClientStub.setPurchased(ThemePackStandIn.PACKAGE, false);
    }

    /** Desktop menu "Themes" opens the themes tab; Apply on the row of the stand-in theme pack. */
    private ThemesActivity applyFromThemesScreen() {
        // Option 0 of the desktop long-press menu starts the themes screen for a result.
        new LongPressMenu(main, main.desktopView).onClick(0);
        Intent started = shadowOf(main).getNextStartedActivityForResult().intent;
        ThemesActivity themes = Robolectric.buildActivity(ThemesActivity.class, started).setup().get();
        ListView packs = themes.findViewById(R.id.lv_theme_packs);
        // Two rows: row 0 is the default, which theDefaultRowTakesTheThemeOff shows clears the
        // theme, and row 1 is the registered pack.
        assertEquals(2, packs.getAdapter().getCount());
        View row = packs.getAdapter().getView(1, null, packs);
        assertEquals(ThemePackStandIn.LABEL, ((TextView) row.findViewById(R.id.tv_theme_name)).getText().toString());
        row.findViewById(R.id.btn_apply_theme).performClick();
        // Hands the themes screen's result code to MainActivity directly, then idles the looper so
        // MainActivity's reaction has finished before the caller asserts.
        shadowOf(main).receiveResult(started, shadowOf(themes).getResultCode(), null);
        ShadowLooper.idleMainLooper();
        return themes;
    }

    /**
     * Scans desktopView.mViews for the item with this package; fails the test instead of returning
     * null.
     */
    private LauncherItem shown(String pkg) {
        for (LauncherItem item : main.desktopView.mViews) {
            if (pkg.equals(item.pkg)) return item;
        }
        throw new AssertionError(pkg + " is not on the desktop");
    }

    /**
     * With the pack purchased, Apply returns RESULT_OK and stores the pack's package. Theme info,
     * exactly one themed app icon, a mask, a front panel and an icon size factor of 0.8 are
     * loaded. This PC switches to blue_this_pc and is sampled at its horizontal centre, one third
     * down. Mail is marked useMask and must be framed by the front panel.
     */
    @Test
    public void aPaidThemeChangesTheDesktopIcons() {
        main.addShortcut(new LauncherItem("Mail", "AppIcon", "com.example.mail", "com.example.mail.Main", false, 0));
        BillingClientStub.setPurchased(ThemePackStandIn.PACKAGE, true);

        ThemesActivity themes = applyFromThemesScreen();

        assertEquals(Activity.RESULT_OK, shadowOf(themes).getResultCode());
        assertEquals(ThemePackStandIn.PACKAGE, AppPreferences.getPkgName(main));
        assertFalse(main.themeInfo.isEmpty());
        assertEquals(1, main.themeAppIcons.size());
        assertNotNull(main.icon_mask);
        assertNotNull(main.front_panel);
        assertEquals(0.8f, main.launcherParam.icon_size_factor, 0.001f);
        LauncherItem thisPc = shown("computer.this.pc");
        assertTrue(thisPc.useTheme);
        assertEquals("blue_this_pc", thisPc.themeResIdName);
        int pixel = thisPc.icon.getPixel(thisPc.icon.getWidth() / 2, thisPc.icon.getHeight() / 3);
        assertTrue(Color.blue(pixel) > 0xA0 && Color.red(pixel) < 0x40);
        assertTrue(ViewItem.getItemByPkg("com.example.mail", "Desktop").get(0).useMask);
        assertFrontPanelCoversTheIconBoxOnly(shown("com.example.mail").icon);
    }

    /** On a 1080×1920 screen the icon (135 px) is larger than the theme's 96 px front panel. */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void onALargeScreenTheFrontPanelCoversAnUnthemedIconWholly() {
        main.addShortcut(new LauncherItem("Kite", "AppIcon", "com.example.kite", "com.example.kite.Main", false, 0));
        BillingClientStub.setPurchased(ThemePackStandIn.PACKAGE, true);
        applyFromThemesScreen();
        assertFrontPanelCoversTheIconBoxOnly(shown("com.example.kite").icon);
    }

    /** The cell shows the icon's square, centred across and at the top; the panel leaves no bare part of it. */
    private void assertFrontPanelCoversTheIconBoxOnly(Bitmap icon) {
        // Finds the bounding box of pixels that are not fully transparent. The bounds start
        // inverted, so the first such pixel sets all four.
        int minX = icon.getWidth(), minY = icon.getHeight(), maxX = -1, maxY = -1;
        for (int x = 0; x < icon.getWidth(); x++) {
            for (int y = 0; y < icon.getHeight(); y++) {
                if (Color.alpha(icon.getPixel(x, y)) == 0) continue;
                minX = Math.min(minX, x); minY = Math.min(minY, y);
                maxX = Math.max(maxX, x); maxY = Math.max(maxY, y);
            }
        }
        // The box must start at the top row and be square: since minY is 0, width maxX-minX+1
        // equals height maxY+1.
        assertEquals(0, minY);
        assertEquals(maxX - minX, maxY);
        // Horizontal centring with integer division: for example, mViewSize 200 and maxY 134 give
        // (200-134-1)/2 = 32 as minX.
        assertEquals((main.desktopView.mViewSize - maxY - 1) / 2, minX);
        // Every pixel inside the box must have some opacity, so no part of the square is left
        // bare.
        for (int x = minX; x <= maxX; x++) {
            for (int y = 0; y <= maxY; y++) {
                assertTrue(x + "," + y, Color.alpha(icon.getPixel(x, y)) > 0);
            }
        }
    }

    /**
     * Applying row 0 after the pack clears the stored package to null and sets useTheme back to
     * false on This PC.
     */
    @Test
    public void theDefaultRowTakesTheThemeOff() {
        BillingClientStub.setPurchased(ThemePackStandIn.PACKAGE, true);
        ThemesActivity themes = applyFromThemesScreen();
        ListView packs = themes.findViewById(R.id.lv_theme_packs);

        packs.getAdapter().getView(0, null, packs).findViewById(R.id.btn_apply_theme).performClick();

        assertNull(AppPreferences.getPkgName(main));
        assertFalse(ViewItem.getItemByPkg("computer.this.pc", "Desktop").get(0).useTheme);
    }

    @Test
    public void theControlCenterTabWithoutRemoteConfigSaysItIsUnavailable() {
        // Opens tab 2 directly through the tab_pos extra. With no remote configuration available,
        // the pack list and the control-center button are GONE and the unavailable text is shown.
        ThemesActivity themes = Robolectric.buildActivity(ThemesActivity.class,
                new Intent(main, ThemesActivity.class).putExtra("tab_pos", 2)).setup().get();

        assertEquals(View.GONE, themes.findViewById(R.id.lv_theme_packs).getVisibility());
        assertEquals(themes.getString(R.string.thm_control_center_unavailable),
                ((TextView) themes.findViewById(R.id.tv_control_center_info)).getText().toString());
        assertEquals(View.GONE, themes.findViewById(R.id.btn_control_center).getVisibility());
    }
}

/*
 * Walks from the desktop long-press menu to the color picker. Option 2 starts ColorsActivity for
 * result with request code 19, and the test launches it from the captured intent. It taps the
 * swatch at position 1, then checks that the accent color preference holds that swatch's value and
 * that the picker finished with RESULT_OK.
 */
package com.calroro.computerlauncher2.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.GridView;

import com.al.mansi.studio.winx.launcher.two.R;
import com.calroro.computerlauncher2.util.AppPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import desktop.Menus.LongPressMenu;

@RunWith(RobolectricTestRunner.class)
public class ColorsActivityTest {

    @Test
    public void aTappedSwatchBecomesTheAccentColor() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Runs work MainActivity posted at startup before the menu is used.
        ShadowLooper.idleMainLooper();
        new LongPressMenu(main, main.desktopView).onClick(2);
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(19, started.requestCode);
        ColorsActivity colors = Robolectric.buildActivity(ColorsActivity.class, started.intent).setup().get();
        GridView grid = colors.findViewById(R.id.gv_colors);

        // A null view is enough here, since the click is dispatched by position and id, both 1.
        grid.performItemClick(null, 1, 1);

        assertEquals(0xFF0078D7, AppPreferences.getAccentColor(main));
        assertEquals(Activity.RESULT_OK, shadowOf(colors).getResultCode());
        assertTrue(colors.isFinishing());
    }
}

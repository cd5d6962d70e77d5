/*
 * Starts MainActivity under Robolectric and checks the first desktop it builds: a single pager
 * page that is desktopView itself, placed on screen exactly taskbarHeight from the top, and a
 * Desktop item store that holds the computer.this.pc entry and still has free slots on page 0.
 */
package com.calroro.computerlauncher2.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import folders.ViewItem;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void startShowsADesktopPageWithItsIcons() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Runs the work posted to the main looper during launch, so it has finished before the
        // asserts read pager and item state.
        ShadowLooper.idleMainLooper();

        assertEquals(1, main.desktopViewPagerAdapter.views.size());
        assertSame(main.desktopViewPagerAdapter.views.get(0), main.desktopView);
        int[] pagesTop = new int[2];
        main.view_pager_desktop.getLocationOnScreen(pagesTop);
        assertEquals(pagesTop[1], main.taskbarHeight);
        assertFalse(ViewItem.getItemByPkg("computer.this.pc", "Desktop").isEmpty());
        assertFalse(ViewItem.getEmptySlots("Desktop", 0).isEmpty());
    }
}

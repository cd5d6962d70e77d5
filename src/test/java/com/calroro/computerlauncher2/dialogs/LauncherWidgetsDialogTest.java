/*
 * Checks that choosing from the launcher widget list both stores a widget row for the current page
 * and adds its view to the desktop, and that a widget already placed is turned away with a toast.
 * pick opens a fresh list dialog, clicks the entry at the given position and idles the looper, so
 * the placement is finished before any check runs.
 */
package com.calroro.computerlauncher2.dialogs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import androidx.appcompat.app.AlertDialog;

import com.al.mansi.studio.winx.launcher.two.R;
import com.calroro.computerlauncher2.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import fenrovel.LauncherItem;
import folders.ViewItem;

@RunWith(RobolectricTestRunner.class)
public class LauncherWidgetsDialogTest {

    private void pick(MainActivity main, int index) {
        new LauncherWidgetsDialog(main).showDialog();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getListView().performItemClick(null, index, index);
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void aPickedWidgetIsStoredAndShownOnTheCurrentPage() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowLooper.idleMainLooper();

        // The second list entry is looked up under widget id 10002 on page 0. The loop then needs
        // a desktop item with that id whose view was actually built.
        pick(main, 1);

        ViewItem row = ViewItem.getPageWidget("Widgets", false, 10002, 0);
        assertNotNull(row);
        boolean shown = false;
        for (LauncherItem item : main.desktopView.mViews) {
            shown |= item.widgetId == 10002 && item.view != null;
        }
        assertTrue(shown);
    }

    @Test
    public void aWidgetAlreadyPlacedIsRefused() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowLooper.idleMainLooper();

        pick(main, 0);
        // Picking the first entry twice must leave a single row, and the latest toast must carry
        // the refusal text.
        pick(main, 0);

        assertEquals(1, ViewItem.getAllPageData("Widgets", "ASC", 0).size());
        assertEquals(main.getString(R.string.dlg_widget_present), ShadowToast.getTextOfLatestToast());
    }
}

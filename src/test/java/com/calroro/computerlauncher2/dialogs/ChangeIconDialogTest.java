/*
 * Adds a Mail shortcut to a real MainActivity, replaces the activity's themeAppIcons with two
 * entries, opens ChangeIconDialog for Mail and clicks the second grid cell. The stored ViewItem
 * for Mail must then use the theme, with the theme package and the picked icon's resource name,
 * and the dialog must be closed.
 */
package com.calroro.computerlauncher2.dialogs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import androidx.appcompat.app.AlertDialog;

import com.calroro.computerlauncher2.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import app.launcher.db.ThemeAppIcons;
import fenrovel.LauncherItem;
import folders.ViewItem;

@RunWith(RobolectricTestRunner.class)
public class ChangeIconDialogTest {

    @Test
    public void aPickedThemeIconBecomesTheAppsIcon() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        main.addShortcut(new LauncherItem("Mail", "AppIcon", "com.example.mail", "com.example.mail.Main", false, 0));
        LauncherItem mail = null;
        for (LauncherItem item : main.desktopView.mViews) {
            if ("Mail".equals(item.label)) mail = item;
        }
        // Clearing first makes the grid show exactly these two icons, so position 1 is ic_mail.
        main.themeAppIcons.clear();
        for (String name : new String[]{"ic_camera", "ic_mail"}) {
            ThemeAppIcons icon = new ThemeAppIcons();
            icon.setThemeAppIconsInfo("com.example.theme", name, name, "app");
            main.themeAppIcons.add(icon);
        }

        new ChangeIconDialog(main, mail).showDialog();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        GridView grid = findGrid(dialog.getWindow().getDecorView());
        assertEquals(2, grid.getAdapter().getCount());
        // No view is passed, and position 1 with id 1 picks the ic_mail entry.
        grid.performItemClick(null, 1, 1);
        ShadowLooper.idleMainLooper();

        assertFalse(dialog.isShowing());
        // Reads the row back from storage, so the assertions check saved values rather than the
        // in-memory item.
        ViewItem row = ViewItem.getItemByLabel("Mail", "AppIcon", 0).get(0);
        assertTrue(row.useTheme);
        assertEquals("com.example.theme", row.themePackage);
        assertEquals("ic_mail", row.themeResIdName);
    }

    /**
     * Depth-first search for the first GridView in the dialog's view tree. It returns null if
     * there is none.
     */
    private static GridView findGrid(View view) {
        if (view instanceof GridView) return (GridView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                GridView grid = findGrid(((ViewGroup) view).getChildAt(i));
                if (grid != null) return grid;
            }
        }
        return null;
    }
}

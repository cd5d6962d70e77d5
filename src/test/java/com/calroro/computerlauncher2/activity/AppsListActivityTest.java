/*
 * Tests the picker that adds apps to a desktop folder. setUp starts MainActivity, installs two
 * launchable apps, adds a folder labelled Work and keeps the LauncherItem the desktop holds for
 * it. openPicker triggers the folder menu's Add apps option, captures the intent started for
 * result and launches AppsListActivity from it. The tests check that OK stores the checked app in
 * the folder on page 0, and that a batch taking the folder past twenty items is refused.
 */
package com.calroro.computerlauncher2.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Process;
import android.view.View;
import android.widget.ListView;

import com.al.mansi.studio.winx.launcher.two.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import desktop.Menus.FolderMenu;
import java.util.ArrayList;
import fenrovel.LauncherItem;
import folders.ViewItem;
import helpers.AppDataStore;

@RunWith(RobolectricTestRunner.class)
public class AppsListActivityTest {

    private MainActivity main;
    private LauncherItem folder;

    @Before
    public void setUp() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Lets startup work posted to the main thread finish before the apps are installed.
        ShadowLooper.idleMainLooper();
        TaskbarStartMenuTest.install(Process.myUserHandle(), "com.example.mail", "Mail");
        TaskbarStartMenuTest.install(Process.myUserHandle(), "com.example.camera", "Camera");
        main.addShortcut(new LauncherItem("Work", "AppFolderIcon", "folder_icon", "", 0));
        for (LauncherItem item : main.desktopView.mViews) {
            // The folder is found by label among the desktop's views, so the menu acts on the same
            // item the desktop shows.
            if ("Work".equals(item.label)) folder = item;
        }
    }

    /** Folder menu "Add apps" opens the picker for that folder and page. */
    private AppsListActivity openPicker() {
        View addApps = new View(main);
        // FolderMenu.onClick picks its option from the view's tag, and the test relies on tag 3
        // selecting Add apps.
        addApps.setTag(3);
        new FolderMenu(main, folder, main.desktopView).onClick(addApps);
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(43, started.requestCode);
        // Built from the captured intent, so it carries whatever folder and page the menu put
        // there.
        return Robolectric.buildActivity(AppsListActivity.class, started.intent).setup().get();
    }

    @Test
    public void checkedAppsAreAddedToTheFolder() {
        AppsListActivity picker = openPicker();
        ListView apps = picker.findViewById(R.id.lv_apps);
        assertEquals(2, apps.getAdapter().getCount());
        // The label at position 1 is read from the adapter rather than assumed, because the picker
        // decides the list order.
        String second = (String) apps.getAdapter().getItem(1);
        apps.setItemChecked(1, true);

        picker.findViewById(R.id.btn_apps_ok).performClick();

        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        assertTrue(picker.isFinishing());
        ArrayList<LauncherItem> inFolder = AppDataStore.getData("Work", "ASC", 0);
        assertEquals(1, inFolder.size());
        assertEquals(second, inFolder.get(0).label);
        // That row is Mail, stored with its package and its activity class name.
        assertEquals("com.example.mail", inFolder.get(0).pkg);
        assertEquals("com.example.mail.Main", inFolder.get(0).infoName);
        // Reopening the picker lists only the app not yet in the folder.
        assertEquals(1, openPicker().<ListView>findViewById(R.id.lv_apps).getAdapter().getCount());
    }

    @Test
    public void moreThanTwentyItemsAreRefused() {
        // Nineteen children already; checking two more would make 21, over the cap of 20, so
        // nothing is added.
        for (int i = 0; i < 19; i++) {
            ViewItem child = new ViewItem();
            child.type = "AppIcon";
            child.label = "App " + i;
            child.pkg = "com.example.app" + i;
            child.parentFolder = "Work";
            child.pageNo = 0;
            child.save();
        }
        AppsListActivity picker = openPicker();
        ListView apps = picker.findViewById(R.id.lv_apps);
        apps.setItemChecked(0, true);
        apps.setItemChecked(1, true);

        picker.findViewById(R.id.btn_apps_ok).performClick();

        assertEquals(picker.getString(R.string.shortcut_limit_reached), ShadowToast.getTextOfLatestToast());
        // The picker stays open and the folder still holds 19 items.
        assertFalse(picker.isFinishing());
        assertEquals(19, AppDataStore.getData("Work", "ASC", 0).size());
    }
}

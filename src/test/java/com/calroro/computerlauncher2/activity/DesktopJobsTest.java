/*
 * Drives the launcher desktop from tests the way a finger does, then checks what the desktop
 * started, toasted or stored. Each test starts from a freshly built MainActivity. The helpers find
 * desktop items by label in desktopView.mViews and turn their xP/yP into touch events shifted by
 * taskbarHeight. They idle the main looper after every gesture so that posted work (the long-press
 * timer, dialogs, activity starts) actually runs. Assertions read three places: the next started
 * intent through next(), the latest toast or dialog, and the ViewItem and AppDataStore rows that
 * must survive the gesture.
 */
package com.calroro.computerlauncher2.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Point;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.GridView;

import androidx.appcompat.app.AlertDialog;

import com.al.mansi.studio.winx.launcher.two.R;
import com.calroro.computerlauncher2.background.WallpapersCategoryActivity;
import com.calroro.computerlauncher2.util.AppPreferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import app.launcher.db.HiddenAppDao;
import app.launcher.db.LockedAppDao;
import fenrovel.LauncherItem;
import folders.ViewItem;
import helpers.AppDataStore;

@RunWith(RobolectricTestRunner.class)
public class DesktopJobsTest {

    /**
     * Kept beside the activity so a test can replay lifecycle steps such as pause and resume on
     * the same instance.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity main;

    @Before
    public void setUp() {
        // setup() runs create, start and resume. The short idle afterwards lets posted layout work
        // finish, so mViews holds positioned items before any test looks them up.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        idle(100);
    }

    /**
     * Advances the paused main looper by ms and runs every task that falls due by then. Gestures
     * depend on this: a press only counts as long if at least the long-press delay is idled
     * between DOWN and the next event.
     */
    private static void idle(int ms) {
        ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS);
    }

    /**
     * Returns the first item whose label matches. A missing label fails with an AssertionError
     * naming it, rather than a null pointer later.
     */
    private LauncherItem shown(String label) {
        for (LauncherItem item : main.desktopView.mViews) {
            if (label.equals(item.label)) return item;
        }
        throw new AssertionError(label + " is not on the desktop");
    }

    /**
     * Keeps overwriting the match, so it returns the AppEmpty cell that comes last in mViews
     * order. It returns null when the page has no empty cell, and callers dereference the result
     * without checking.
     */
    private LauncherItem lastEmptyCell() {
        LauncherItem last = null;
        for (LauncherItem item : main.desktopView.mViews) {
            if (item.type.equals("AppEmpty")) last = item;
        }
        return last;
    }

    private void add(String label, String type, String resIdName, String pkg) {
        // Uses the five-argument LauncherItem constructor. Tests that need an app icon call the
        // six-argument form directly.
        main.addShortcut(new LauncherItem(label, type, resIdName, pkg, 0));
    }

    private void touch(int action, int x, int y) {
        long now = SystemClock.uptimeMillis();
        // Every y is offset by main.taskbarHeight, so callers can pass an item's own xP/yP and
        // still hit that item on the desktop view.
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y + main.taskbarHeight, 0);
        main.desktopView.dispatchTouchEvent(event);
        // Returns the obtained event to MotionEvent's pool once the view has handled it.
        event.recycle();
    }

    private void tapAt(int x, int y) {
        touch(MotionEvent.ACTION_DOWN, x, y);
        touch(MotionEvent.ACTION_UP, x, y);
        // DOWN and UP are dispatched back to back, before any idling, so the long-press delay
        // never elapses and the touch counts as a tap. The 500 ms idle afterwards lets the
        // resulting start, window or toast happen.
        idle(500);
    }

    private void tap(String label) {
        LauncherItem item = shown(label);
        // Offsets by 10 px from the item's top-left corner so the touch lands inside its box
        // rather than on its edge.
        tapAt(item.xP + 10, item.yP + 10);
    }

    /** Long-presses the item, carries it to (x, y) and lifts the finger there. */
    private void drag(LauncherItem item, int x, int y) {
        touch(MotionEvent.ACTION_DOWN, item.xP + 10, item.yP + 10);
        // The 1000 ms pause lets the long press fire and pick the item up before the MOVE arrives.
        // Without it the sequence would be handled as a plain touch.
        idle(1000);
        touch(MotionEvent.ACTION_MOVE, x, y);
        touch(MotionEvent.ACTION_UP, x, y);
        idle(200);
    }

    private void dragOnto(String label, String target) {
        LauncherItem to = shown(target);
        // Drops at the centre of the target, half of mViewSize into it on each axis, so the drop
        // is clearly inside that one cell.
        drag(shown(label), to.xP + main.desktopView.mViewSize / 2, to.yP + main.desktopView.mViewSize / 2);
    }

    private void longPress(LauncherItem item) {
        touch(MotionEvent.ACTION_DOWN, item.xP + 10, item.yP + 10);
        idle(1000);
        touch(MotionEvent.ACTION_UP, item.xP + 10, item.yP + 10);
    }

    private void desktopMenu(int entry) {
        // A long press on an empty cell opens the desktop menu grid gv_long_press. entry is that
        // grid's position: the tests use 8 to add a page, 9 to delete one, 10 for desktop icons
        // and 12 to refresh.
        longPress(lastEmptyCell());
        GridView grid = main.desktopView.findViewById(R.id.gv_long_press);
        grid.performItemClick(null, entry, entry);
        idle(200);
    }

    private void folderMenu(String label, int entry) {
        longPress(shown(label));
        // findViewWithTag compares with equals, so the boxed int only matches options tagged with
        // an Integer of the same value.
        main.desktopView.findViewById(R.id.menu_container).findViewWithTag(entry).performClick();
        idle(200);
    }

    private static AlertDialog dialog() {
        // Casts Robolectric's latest dialog, so it throws a ClassCastException when the latest one
        // is not an AppCompat AlertDialog.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static void yes() {
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(200);
    }

    private String next() {
        Intent intent = shadowOf(main).getNextStartedActivity();
        // Consumes one started intent. An explicit intent gives its class name, otherwise the
        // result is "action data". For example, the dial intent gives ACTION_DIAL + " tel:555123",
        // and an intent without data ends in " null". If nothing was started, the call fails with
        // a null pointer.
        return intent.getComponent() != null ? intent.getComponent().getClassName() : intent.getAction() + " " + intent.getDataString();
    }

    @Test
    public void tappedAppIconStartsItsActivity() {
        // Registers the component with the shadow package manager so the launch can resolve it.
        shadowOf(main.getPackageManager()).addActivityIfNotPresent(new ComponentName("com.mail", "com.mail.Main"));
        main.addShortcut(new LauncherItem("Mail", "AppIcon", "com.mail", "com.mail.Main", false, 0));
        tap("Mail");
        assertEquals("com.mail.Main", next());
    }

    @Test
    public void tappedFolderIconsOpenTheirWindow() {
        add("Work", "AppFolderIcon", "folder_icon", "");
        AppDataStore.addToFolder("Work", new LauncherItem("Mail", "AppIcon", "com.mail", "com.mail.Main", false, 0));
        tap("Work");
        assertNotNull(main.desktopView.appFolderWindow);

        // The locked-apps folder is tapped only after an app is saved as locked, so its window has
        // content to open with.
        new LockedAppDao().save("Mail", "com.mail", true);
        add(main.getString(R.string.locked_apps), "LockedAppFolderIcon", "locked_app_folder", "launcher_app_locked");
        tap(main.getString(R.string.locked_apps));
        assertNotNull(main.desktopView.appFolderWindow);
    }

    @Test
    public void hiddenAppsFolderAsksForThePinFirst() {
        String hidden = main.getString(R.string.hidden_apps);
        add(hidden, "HiddenAppFolderIcon", "hidden_apps_folder", "launcher_app_hidden");
        tap(hidden);
        // With no PIN stored, tapping the hidden-apps folder starts the PIN setup screen instead
        // of opening the folder.
        assertEquals(HideAppSetPin.class.getName(), next());

        // Once a PIN is stored, the tap shows an input dialog instead. Typing the same PIN and
        // pressing the positive button opens the folder window.
        AppPreferences.setAppPin(main, "1234");
        new HiddenAppDao().save("Mail", "com.mail", true);
        tap(hidden);
        ((EditText) dialog().findViewById(R.id.et_dialog_input)).setText("1234");
        yes();
        assertNotNull(main.desktopView.appFolderWindow);
    }

    @Test
    public void tappedSystemIconsOpenTheirScreens() {
        // Each row holds a label, the pkg value that selects the action, and the activity class
        // expected to start.
        String[][] icons = {{"Theme", "computer.theme", ThemesActivity.class.getName()},
                {main.getString(R.string.launcher_settings), "launcher_widget_setting", LauncherSettingsActivity.class.getName()},
                {main.getString(R.string.wallpapers), "launcher_wallpaper", WallpapersCategoryActivity.class.getName()}};
        for (String[] icon : icons) {
            add(icon[0], "SystemIcon", "this_pc", icon[1]);
            tap(icon[0]);
            assertEquals(icon[2], next());
        }
        add("Booster", "SystemIcon", "widget_booster", "launcher_booster");
        tap("Booster");
        // Booster starts nothing; the only sign it ran is the toast text.
        assertEquals(main.getString(R.string.memory_freed), ShadowToast.getTextOfLatestToast());

        // This PC is not added here; it is one of the default desktop icons. Tapping it shows the
        // explorer at its root address.
        tap(main.getString(R.string.this_pc));
        assertEquals("This PC", new ExplorerDriver(main).address());
    }

    @Test
    public void fileFolderContactAndDateWidgetOpenTheirTargets() {
        File docs = new File(Environment.getExternalStorageDirectory(), "Docs");
        docs.mkdirs();
        add("Docs", "FileFolderIcon", "dir_icon", docs.getAbsolutePath());
        tap("Docs");
        assertEquals(docs.getAbsolutePath(), new ExplorerDriver(main).address());

        add("Ann", "ContactIcon", "contacts_icon", "555123");
        tap("Ann");
        assertEquals(Intent.ACTION_DIAL + " tel:555123", next());

        // The widget is placed on the last empty cell's coordinates and saved, and refreshWidgets
        // draws it. A tap there is expected to open the date settings, an intent with no data.
        LauncherItem cell = lastEmptyCell();
        ViewItem widget = new ViewItem();
        widget.parentFolder = "Widgets";
        widget.type = "AppWidget";
        widget.widgetId = 10001;
        widget.isSystemWidget = false;
        widget.xP = cell.xP;
        widget.yP = cell.yP;
        widget.pageNo = 0;
        widget.save();
        main.desktopView.refreshWidgets();
        idle(100);
        tapAt(cell.xP + 10, cell.yP + 10);
        assertEquals(Settings.ACTION_DATE_SETTINGS + " null", next());
    }

    @Test
    public void iconDroppedOnAnotherIconSwapsPlacesAndIsStored() {
        String pc = main.getString(R.string.this_pc);
        LauncherItem user = shown(main.getString(R.string.user));
        // The coordinates are copied before the drag because the swap rewrites the item objects'
        // positions.
        int userX = user.xP, userY = user.yP;
        dragOnto(pc, main.getString(R.string.user));
        // Checks the stored row as well as the in-memory item, so a swap that only moved the view
        // would fail.
        ViewItem row = ViewItem.getItemByLabel(pc, "Desktop", "SystemIcon", 0).get(0);
        assertEquals(userX, row.xP);
        assertEquals(userY, row.yP);
        assertEquals(userX, shown(pc).xP);
    }

    @Test
    public void iconDroppedWhereNeighbouringDropBoxesOverlapSwapsWithOneCell() {
        LauncherItem pc = shown(main.getString(R.string.this_pc));
        LauncherItem corner = lastEmptyCell();
        Map<LauncherItem, Point> before = new HashMap<>();
        // Snapshots every item's position so the test can count afterwards how many other items
        // moved.
        for (LauncherItem item : main.desktopView.mViews) before.put(item, new Point(item.xP, item.yP));
        // Just inside a cell's corner, where its neighbours' enlarged boxes reach too.
        drag(pc, corner.xP + 1, corner.yP + 1);
        int moved = 0;
        for (LauncherItem item : main.desktopView.mViews) {
            // Point.equals(int, int) compares against the snapshot, so only items whose position
            // changed are counted.
            if (item == pc || before.get(item).equals(item.xP, item.yP)) continue;
            moved++;
            assertEquals(before.get(pc), new Point(item.xP, item.yP));
        }
        // Exactly one item moved, and the loop above checked that it took This PC's old position.
        // A drop that resolved against two overlapping boxes would move more than one item.
        assertEquals(1, moved);
    }

    @Test
    public void iconDroppedOnAFolderMovesIntoIt() {
        add("Work", "AppFolderIcon", "folder_icon", "");
        main.addShortcut(new LauncherItem("Mail", "AppIcon", "com.mail", "com.mail.Main", false, 0));
        dragOnto("Mail", "Work");
        assertEquals("Mail", AppDataStore.getData("Work", "ASC", 0).get(0).label);
        // Checks both stores: the item appears in the folder's data and its Desktop row is gone.
        assertTrue(ViewItem.getItemByLabel("Mail", "Desktop", "AppIcon", 0).isEmpty());
    }

    @Test
    public void aFolderRefusesADuplicateAndATwentyFirstItem() {
        add("Work", "AppFolderIcon", "folder_icon", "");
        main.addShortcut(new LauncherItem("Mail", "AppIcon", "com.mail", "com.mail.Main", false, 0));
        main.addShortcut(new LauncherItem("Camera", "AppIcon", "com.camera", "com.camera.Main", false, 0));
        for (int i = 0; i < 20; i++) {
            // Fills the folder with 20 items, the first one labelled Mail. Dropping Mail then hits
            // the duplicate check and dropping Camera hits the limit check.
            AppDataStore.addToFolder("Work", new LauncherItem(i == 0 ? "Mail" : "App " + i, "AppIcon", "com.app" + i, "Main", false, 0));
        }
        dragOnto("Mail", "Work");
        assertEquals(main.getString(R.string.Shortcut_already_present), ShadowToast.getTextOfLatestToast());
        dragOnto("Camera", "Work");
        // Each check is asserted through the latest toast, so the two drops must stay in this
        // order.
        assertEquals(main.getString(R.string.shortcut_limit_reached), ShadowToast.getTextOfLatestToast());
        assertEquals(20, AppDataStore.getData("Work", "ASC", 0).size());
        // After the refusal Camera still has exactly one Desktop row, so a refused drop leaves the
        // icon where it was.
        assertEquals(1, ViewItem.getItemByLabel("Camera", "Desktop", "AppIcon", 0).size());
    }

    @Test
    public void pagesAreAddedAndRemovedAndOneAlwaysStays() {
        // Menu entry 8 adds a page without a confirmation dialog. The adapter and the stored page
        // count must both become 2.
        desktopMenu(8);
        assertEquals(2, main.desktopViewPagerAdapter.views.size());
        assertEquals(2, AppPreferences.getPageCount(main));

        // Switches to the second page first, so entry 9 deletes that page and not the first.
        main.view_pager_desktop.setCurrentItem(1);
        desktopMenu(9);
        yes();
        assertEquals(1, main.desktopViewPagerAdapter.views.size());
        assertEquals(1, AppPreferences.getPageCount(main));
        // After the delete, the remaining page must be the one main.desktopView points at, and it
        // still shows the default icons.
        assertSame(main.desktopViewPagerAdapter.views.get(0), main.desktopView);
        shown(main.getString(R.string.this_pc));

        // Deleting the last page shows a toast and no confirmation, which is why yes() is not
        // called here.
        desktopMenu(9);
        assertEquals("Minimum desktop page limit reached", ShadowToast.getTextOfLatestToast());
        assertEquals(1, main.desktopViewPagerAdapter.views.size());
    }

    @Test
    public void refreshDesktopPutsTheIconsBackIntoTheFirstCells() {
        String pc = main.getString(R.string.this_pc);
        LauncherItem cell = lastEmptyCell();
        drag(shown(pc), cell.xP + 10, cell.yP + 10);
        // Dropping on the last empty cell leaves This PC at a positive x, so the reset to 0 below
        // is observable.
        assertTrue(shown(pc).xP > 0);

        // Entry 12 asks for confirmation, then moves This PC back to x = 0, both on screen and in
        // its stored row.
        desktopMenu(12);
        yes();
        assertEquals(0, shown(pc).xP);
        assertEquals(0, ViewItem.getItemByLabel(pc, "Desktop", "SystemIcon", 0).get(0).xP);
    }

    @Test
    public void gridDensityChosenInTheSettingsRelaysTheDesktopOnReturn() {
        // Stores a new grid position and sets the refresh flag, as the settings screen does. The
        // pause and resume then make the desktop lay itself out again.
        AppPreferences.setGridPos(main, 2);
        AppPreferences.setRefreshGrid(main, true);
        controller.pause().resume();
        idle(200);
        assertEquals(AppDataStore.convertDpToPixel(main, 60), main.desktopView.mViewSize);
        // The test expects the user icon's top at 60 + 2 * 14 = 88 dp, converted to pixels.
        assertEquals(AppDataStore.convertDpToPixel(main, 60 + 2 * 14), shown(main.getString(R.string.user)).yP);
        // Four cells are occupied after the relayout, so every other cell of totalGridSize must be
        // listed as empty.
        assertEquals(main.desktopView.totalGridSize - 4, ViewItem.getEmptySlots("Desktop", 0).size());
    }

    @Test
    public void desktopIconsDialogAddsAndRemovesIcons() {
        desktopMenu(10);
        // The clicks toggle check boxes. Theme goes from off to on and is added; This PC goes from
        // on to off and is removed.
        dialog().findViewById(R.id.cb_theme).performClick();
        dialog().findViewById(R.id.cb_this_pc).performClick();
        yes();
        assertEquals(1, ViewItem.getItemByLabel("Theme", "Desktop", "SystemIcon", 0).size());
        assertEquals("computer.theme", shown("Theme").pkg);
        assertTrue(ViewItem.getItemByLabel(main.getString(R.string.this_pc), "Desktop", "SystemIcon", 0).isEmpty());
    }

    @Test
    public void desktopIconsDialogRefusesMoreIconsThanFreeCells() {
        int free = ViewItem.getEmptySlots("Desktop", 0).size();
        // Adds free - 1 file-folder icons, leaving exactly one empty cell. For example, with 20
        // free cells it adds 19 icons, and the two icons asked for next do not fit.
        for (int i = 1; i < free; i++) add("Doc " + i, "FileFolderIcon", "dir_icon", "/" + i);
        desktopMenu(10);
        dialog().findViewById(R.id.cb_theme).performClick();
        dialog().findViewById(R.id.cb_flash).performClick();
        yes();
        // A refused request adds none of the chosen icons, not even the first.
        assertEquals(main.getString(R.string.shortcut_limit), ShadowToast.getTextOfLatestToast());
        assertTrue(ViewItem.getItemByLabel("Theme", "Desktop", "SystemIcon", 0).isEmpty());
    }

    @Test
    public void removedFolderTakesItsContentsAlong() {
        add("Work", "AppFolderIcon", "folder_icon", "");
        AppDataStore.addToFolder("Work", new LauncherItem("Mail", "AppIcon", "com.mail", "com.mail.Main", false, 0));
        int free = ViewItem.getEmptySlots("Desktop", 0).size();
        // Folder menu option 2 removes the folder. Its row and its stored contents both disappear,
        // and its cell is counted as empty again.
        folderMenu("Work", 2);
        assertTrue(ViewItem.getItemByLabel("Work", "AppFolderIcon", 0).isEmpty());
        assertTrue(AppDataStore.getData("Work", "ASC", 0).isEmpty());
        assertEquals(free + 1, ViewItem.getEmptySlots("Desktop", 0).size());
    }

    @Test
    public void changedFolderIconIsStored() {
        add("Work", "AppFolderIcon", "folder_icon", "");
        folderMenu("Work", 4);
        // Folder menu option 4 opens an icon list; picking position 1 stores folder_icon_blue in
        // the folder's row.
        dialog().getListView().performItemClick(null, 1, 1);
        idle(200);
        assertEquals("folder_icon_blue", ViewItem.getItemByLabel("Work", "AppFolderIcon", 0).get(0).resIdName);
    }
}

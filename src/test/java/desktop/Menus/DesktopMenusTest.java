/*
 * Tests the desktop item context menus by driving them the way a user would: an item is placed on
 * the desktop page, long-pressed with real touch events, and a menu row is clicked by its index
 * tag. Each test then checks the visible outcome, such as the started intent, the dialog or toast
 * shown, or the stored ViewItem, LockedAppDao, TaskBarAppDao and HiddenAppDao rows. `start` runs
 * before each test to build a fresh activity and set the PIN. The helpers must run in order:
 * `placeApp` or `shown`, then `pick`, then `enter` or `dialog` for any follow-up dialog.
 */
package desktop.Menus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.RecyclerView;

import com.al.mansi.studio.winx.launcher.two.R;
import com.calroro.computerlauncher2.activity.HomeFragment;
import com.calroro.computerlauncher2.activity.MainActivity;
import com.calroro.computerlauncher2.util.AppPreferences;
import com.calroro.computerlauncher2.util.AppUtils;
import com.flask.colorpicker.ColorPickerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import app.launcher.db.HiddenAppDao;
import app.launcher.db.LockedAppDao;
import app.launcher.db.ThemeAppIcons;
import app.launcher.db.TaskBarAppDao;
import desktop.CustomViews.DesktopView;
import desktop.CustomViews.FolderView;
import fenrovel.LauncherItem;
import folders.ViewItem;
import helpers.AppDataStore;

@RunWith(RobolectricTestRunner.class)
public class DesktopMenusTest {

    /**
     * The activity under test, rebuilt for every test by `start`; the other helpers all read its
     * `desktopView`.
     */
    private MainActivity main;

    @Before
    public void start() {
        // `setup()` takes the activity through create, start and resume, so the desktop page and
        // its default items, such as "This PC" and "Recycle Bin", exist before any test runs.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Advancing the main looper by 100 ms runs work that was posted during setup, so the page
        // has its items before `shown` searches them.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        // The PIN that every locked-item test later types through `enter("1234")`.
        AppPreferences.setAppPin(main, "1234");
    }

    /**
     * Scans the page's item list in order and returns the first item whose label matches, or null
     * when no item has that label.
     */
    private LauncherItem shown(String label) {
        for (LauncherItem item : main.desktopView.mViews) if (label.equals(item.label)) return item;
        return null;
    }

    /**
     * Returns the page's own entry for the new shortcut rather than the object built here, so that
     * `touch` reads the cell position the page assigned to it.
     */
    private LauncherItem placeApp(boolean locked) {
        LauncherItem mail = new LauncherItem("Mail", "AppIcon", "com.example.mail", "com.example.mail.Main", false, 0);
        mail.isLocked = locked;
        main.addShortcut(mail);
        return shown("Mail");
    }

    private void touch(int action, LauncherItem item) {
        long now = SystemClock.uptimeMillis();
        // Presses 10 px inside the item's top-left corner. The y value is shifted by
        // `taskbarHeight`, the same offset `LongPressMenuTest.click` adds before touching the
        // page.
        MotionEvent event = MotionEvent.obtain(now, now, action, item.xP + 10, item.yP + 10 + main.taskbarHeight, 0);
        main.desktopView.dispatchTouchEvent(event);
        event.recycle();
    }

    /** Long-presses the item's cell and clicks the menu row; returns the row's text. */
    private String pick(LauncherItem item, int row) {
        DesktopView page = main.desktopView;
        // A DOWN, then 1000 ms of looper time, then an UP on the same spot. The delay lets the
        // page's pending long-press work run, so the UP ends a long press instead of a tap.
        touch(MotionEvent.ACTION_DOWN, item);
        ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
        touch(MotionEvent.ACTION_UP, item);
        // The menu is expected to be the child view most recently added to the page.
        View menu = page.getChildAt(page.getChildCount() - 1);
        // Rows are tagged with their index. Tag -1 is the header row, which has no `item_text`, so
        // for a negative row the returned text is null.
        View rowView = menu.findViewWithTag(row);
        String text = row < 0 ? null : ((TextView) rowView.findViewById(R.id.item_text)).getText().toString();
        rowView.performClick();
        // Idling after the click lets posted work, such as dialogs or started activities, finish
        // before the test checks for them.
        ShadowLooper.idleMainLooper();
        return text;
    }

    private AlertDialog dialog() {
        // Casts the most recently shown dialog. This throws if the latest dialog is not an
        // AlertDialog.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /**
     * Fills the dialog's input field and presses its positive button. The dialog is looked up on
     * each step, so it must still be the latest one shown.
     */
    private void enter(String text) {
        ((EditText) dialog().findViewById(R.id.et_dialog_input)).setText(text);
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    /**
     * Depth-first search through the view tree that returns the first ColorPickerView it finds, or
     * null when there is none.
     */
    private static ColorPickerView find(View view) {
        if (view instanceof ColorPickerView) return (ColorPickerView) view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            ColorPickerView found = find(((ViewGroup) view).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }

    private Intent started() {
        // Removes and returns the next recorded started intent, or null when nothing was started,
        // as `lockedAppUninstallAsksThePinFirst` relies on.
        return shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void appOpen() {
        // Row 0, "Open", launches the component named by the item's fourth constructor argument.
        assertEquals("Open", pick(placeApp(false), 0));
        assertEquals("com.example.mail.Main", started().getComponent().getClassName());
    }

    @Test
    public void appRename() {
        pick(placeApp(false), 1);
        enter("Post");
        // A rename is written to the stored row's `rename` field, while the row is still found
        // under its original label "Mail".
        assertEquals("Post", ViewItem.getItemByLabel("Mail", "AppIcon", 0).get(0).rename);
    }

    @Test
    public void appRemove() {
        assertEquals("Remove", pick(placeApp(false), 2));
        assertTrue(ViewItem.getItemByLabel("Mail", "AppIcon", 0).isEmpty());
        // Removing deletes the stored row, but the page keeps the cell itself as an "AppEmpty"
        // placeholder under the same label.
        assertEquals("AppEmpty", shown("Mail").type);
    }

    @Test
    public void lockedAppUnlockInLockedAppsFolder() {
        new LockedAppDao().save("Mail", "com.example.mail", true);
        // Opens the folder window directly instead of through a desktop item, then idles 300 ms so
        // the folder view has a width before its cells are located.
        main.desktopView.createFolderWindow("Locked Apps");
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        FolderView folder = main.desktopView.appFolderWindow.getMenu().findViewById(R.id.folderView);
        int cell = AppDataStore.convertDpToPixel(main, 80), spacing = AppDataStore.convertDpToPixel(main, 30);
        // Computes the centre of the first cell in the folder grid. Example with a 480 px width,
        // 80 px cells and 30 px spacing: columns = 510 / 110 = 4, the grid spans 4 × 110 − 30 =
        // 410 px, the left margin is 35 px, so x = 35 + 40 = 75 and y = 15 + 40 = 55.
        int columns = (folder.getWidth() + spacing) / (cell + spacing);
        float x = (folder.getWidth() - (columns * (cell + spacing) - spacing)) / 2f + cell / 2f, y = spacing / 2f + cell / 2f;
        long now = SystemClock.uptimeMillis();
        folder.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // Same long-press timing as in `pick`, but the touches go to the folder view instead of
        // the desktop page.
        ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
        folder.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
        View row = main.desktopView.appContextMenu.getMenu().findViewWithTag(2);
        assertEquals(main.getString(R.string.unlock_app), ((TextView) row.findViewById(R.id.item_text)).getText().toString());
        row.performClick();
        enter("1234");
        assertTrue(new LockedAppDao().getAll().isEmpty());
    }

    @Test
    public void appUninstallDropsItsRowsOnceTheAppIsGone() {
        PackageInfo info = new PackageInfo();
        info.packageName = "com.example.mail";
        // The package must be installed so that the uninstall result can be checked against it.
        shadowOf(main.getPackageManager()).installPackage(info);
        LauncherItem mail = placeApp(false);
        new TaskBarAppDao().save("", "Mail", "com.example.mail", "com.example.mail.Main", false, true);
        new HiddenAppDao().save("Mail", "com.example.mail", true);
        assertEquals("Uninstall", pick(mail, 3));
        Intent uninstall = started();
        assertEquals(Intent.ACTION_DELETE, uninstall.getAction());
        assertEquals("package:com.example.mail", uninstall.getDataString());
        assertEquals("com.example.mail", main.appToBeDeleted.pkg);
        // The first result arrives while the package is still installed, so the stored row must
        // remain.
        shadowOf(main).receiveResult(uninstall, Activity.RESULT_OK, null);
        assertEquals(1, ViewItem.getItemByLabel("Mail", "AppIcon", 0).size());

        shadowOf(main.getPackageManager()).deletePackage("com.example.mail");
        // The same result, delivered after the package is gone, must clear the desktop row, the
        // taskbar and hidden-app tables, and the in-memory taskbar list.
        shadowOf(main).receiveResult(uninstall, Activity.RESULT_OK, null);
        assertTrue(ViewItem.getItemByLabel("Mail", "AppIcon", 0).isEmpty());
        assertTrue(new TaskBarAppDao().getAll().isEmpty());
        assertTrue(new HiddenAppDao().getAll().isEmpty());
        assertTrue(main.taskbarApps.isEmpty());
    }

    @Test
    public void lockedAppUninstallAsksThePinFirst() {
        pick(placeApp(true), 3);
        // For a locked app, no uninstall intent starts until the PIN is entered.
        assertNull(started());
        enter("1234");
        assertEquals("package:com.example.mail", started().getDataString());
    }

    @Test
    public void changeIconWithoutThemeAsksForOne() {
        assertEquals("Change icon", pick(placeApp(false), 4));
        // With no theme package stored in the preferences, "Change icon" shows a toast instead of
        // a picker.
        assertEquals(main.getString(R.string.apply_theme_first), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void changeIconWithThemeShowsItsIcons() {
        AppPreferences.setPkgName(main, "com.example.theme");
        ThemeAppIcons icon = new ThemeAppIcons();
        // One icon for the chosen theme package is placed in the activity's list, so "Change icon"
        // has something to offer.
        icon.setThemeAppIconsInfo("com.example.theme", "ic_mail", "ic_mail", "app");
        main.themeAppIcons.add(icon);
        pick(placeApp(false), 4);
        assertTrue(dialog().isShowing());
        assertNull(ShadowToast.getLatestToast());
    }

    @Test
    public void tintOnlyWhenEnabled() {
        LauncherItem mail = placeApp(false);
        // `useMask` puts a "Tint color" row at index 5. Without it, that index is "Pin to
        // taskbar", as `pinToTaskbar` shows, so row numbers depend on the item's state.
        mail.useMask = true;
        assertEquals("Tint color", pick(mail, 5));
        assertEquals("Please enable tint from settings", ShadowToast.getTextOfLatestToast());
        AppPreferences.setIsTintEnabled(main, true);
        // The item is fetched again with `shown`, and with tint now enabled, row 5 opens the
        // colour picker dialog.
        pick(shown("Mail"), 5);
        // The colour is set on the picker view itself before pressing OK, and the chosen value
        // must end up in the stored row's `tintColor`.
        find(dialog().getWindow().getDecorView()).setSelectedColor(Color.RED);
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(Color.RED, ViewItem.getItemByLabel("Mail", "AppIcon", 0).get(0).tintColor);
    }

    @Test
    public void pinToTaskbar() {
        assertEquals("Pin to taskbar", pick(placeApp(false), 5));
        assertEquals("com.example.mail", new TaskBarAppDao().getAll().get(0).pkg);
        assertEquals(1, ((RecyclerView) main.findViewById(R.id.rv_taskbar)).getAdapter().getItemCount());
    }

    @Test
    public void headerOpensAppInfo() {
        // Row -1 is the header, which opens the system app-details screen for the item's package.
        pick(placeApp(false), -1);
        Intent info = started();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, info.getAction());
        assertEquals("package:com.example.mail", info.getDataString());
    }

    @Test
    public void systemOpenShowsTheExplorer() {
        pick(shown("This PC"), 0);
        // The "This PC" item comes from the default desktop. Opening it places a HomeFragment in
        // the fragment container instead of starting an activity.
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof HomeFragment);
    }

    @Test
    public void systemRemove() {
        assertEquals("Remove", pick(shown("This PC"), 1));
        assertTrue(ViewItem.getItemByLabel("This PC", "SystemIcon", 0).isEmpty());
    }

    @Test
    public void thisPcProperties() {
        assertEquals("Properties", pick(shown("This PC"), 2));
        // The properties dialog fills in the battery text when it is shown.
        assertTrue(((TextView) dialog().findViewById(R.id.tv_battery)).getText().toString().startsWith("Battery: "));
    }

    @Test
    public void emptyRecycleBin() throws Exception {
        // When the bin is empty, the menu only shows a toast and opens no dialog.
        assertEquals("Empty Recycle Bin", pick(shown("Recycle Bin"), 2));
        assertEquals(main.getString(R.string.recycle_bin_already_empty), ShadowToast.getTextOfLatestToast());
        File bin = AppUtils.getHiddenRecycleBin();
        bin.mkdirs();
        // One empty file in the hidden bin is enough for the same row to ask for confirmation.
        // Pressing OK must then delete every entry in the folder.
        new FileOutputStream(new File(bin, "a.txt")).close();
        pick(shown("Recycle Bin"), 2);
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(0, bin.listFiles().length);
    }

    @Test
    public void recycleBinProperties() throws Exception {
        File bin = AppUtils.getHiddenRecycleBin();
        bin.mkdirs();
        new FileOutputStream(new File(bin, "a.txt")).close();
        assertEquals("Properties", pick(shown("Recycle Bin"), 3));
        // With one file and no subfolders in the bin, the properties dialog counts exactly those.
        assertEquals("Contains: 1 Files, 0 Folders", ((TextView) dialog().findViewById(R.id.tv_total_items)).getText().toString());
    }

    @Test
    public void lockedAppsUnlockApps() {
        main.addShortcut(new LauncherItem("Locked Apps", "LockedAppFolderIcon", "locked_app_folder", "launcher_app_locked", 0));
        assertEquals("Unlock apps", pick(shown("Locked Apps"), 2));
        // When no app is locked, the row only shows a toast and asks for no PIN.
        assertEquals("Locked apps not found", ShadowToast.getTextOfLatestToast());
        new LockedAppDao().save("Mail", "com.example.mail", true);
        pick(shown("Locked Apps"), 2);
        enter("1234");
        assertTrue(new LockedAppDao().getAll().isEmpty());
    }

    @Test
    public void fileFolderOpen() {
        main.addShortcut(new LauncherItem("Docs", "FileFolderIcon", "dir_icon", "/sdcard/Docs", 0));
        pick(shown("Docs"), 0);
        // The folder path, passed as the fourth constructor argument, reaches the fragment through
        // its "path" argument.
        assertEquals("/sdcard/Docs", main.getSupportFragmentManager().findFragmentById(R.id.fragment_container).getArguments().getString("path"));
    }

    @Test
    public void contactDial() {
        main.addShortcut(new LauncherItem("Ann", "ContactIcon", "contacts_icon", "5551234", 0));
        assertEquals("Dial", pick(shown("Ann"), 0));
        // The contact's fourth constructor argument becomes the number in a `tel:` URI.
        assertEquals("tel:5551234", started().getDataString());
    }

    @Test
    public void fileFolderRemove() {
        main.addShortcut(new LauncherItem("Docs", "FileFolderIcon", "dir_icon", "/sdcard/Docs", 0));
        assertEquals("Remove", pick(shown("Docs"), 1));
        assertTrue(ViewItem.getItemByLabel("Docs", "FileFolderIcon", 0).isEmpty());
    }

    @Test
    public void promotedAppOpen() {
        main.addShortcut(new LauncherItem("Game", "AppAdIcon", "com.example.game", "https://example.com/game", "12:00", 0));
        pick(shown("Game"), 0);
        // Opening a promoted item starts an intent for its URL, which is the fourth constructor
        // argument.
        assertEquals("https://example.com/game", started().getDataString());
    }

    @Test
    public void promotedAppRemove() {
        main.addShortcut(new LauncherItem("Game", "AppAdIcon", "com.example.game", "https://example.com/game", "12:00", 0));
        pick(shown("Game"), 1);
        // Removing a promoted item records its package under "promotionAppPkg" in the default
        // shared preferences and deletes its row.
        assertEquals("com.example.game", PreferenceManager.getDefaultSharedPreferences(main).getString("promotionAppPkg", null));
        assertTrue(ViewItem.getItemByLabel("Game", "AppAdIcon", 0).isEmpty());
    }
}

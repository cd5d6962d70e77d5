/*
 * Drives MainActivity's taskbar and start menu through real views. Each test seeds DAO rows and
 * the shadow LauncherApps, starts the activity, then taps rows, long-presses for popup options and
 * types PINs. It then checks the intent that was launched, what the DAOs hold and how rows render.
 * Helpers lay RecyclerViews out by hand so rows exist, read the popup shown most recently, and
 * reduce the next started intent to a package or an action-plus-data string. Every test that needs
 * stored entries at launch seeds them before calling start.
 */
package com.calroro.computerlauncher2.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.IncrementalStatesInfo;
import android.content.pm.LauncherActivityInfo;
import android.content.pm.LauncherActivityInfoInternal;
import android.content.pm.LauncherApps;
import android.content.pm.ShortcutInfo;
import android.os.Process;
import android.os.UserHandle;
import android.os.UserManager;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.al.mansi.studio.winx.launcher.two.R;
import com.calroro.computerlauncher2.util.AppPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.concurrent.TimeUnit;

import app.launcher.db.HiddenAppDao;
import app.launcher.db.LockedAppDao;
import app.launcher.db.RecentAppDao;
import app.launcher.db.TaskBarAppDao;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // LauncherActivityInfo.getLabel() trims labels by their glyphs
public class TaskbarStartMenuTest {

    /**
     * Package used for the app, as the prefix of its component name, and as the value launched()
     * is expected to return.
     */
    private static final String MAIL = "com.example.mail";
    /**
     * Activity under test; only start sets it, so every test calls start before any helper that
     * reads it.
     */
    private MainActivity main;

    /**
     * Takes package/label pairs, so the argument count must be even; with three arguments the
     * second pass reads pkgLabels[3] and throws ArrayIndexOutOfBoundsException. For example,
     * start(MAIL, "Mail", "com.example.zeta", "Zeta") installs two apps for the current user.
     * After setup it idles the looper and stores the PIN "1234", which enterPin() types by
     * default.
     */
    private void start(String... pkgLabels) {
        for (int i = 0; i < pkgLabels.length; i += 2) install(Process.myUserHandle(), pkgLabels[i], pkgLabels[i + 1]);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        AppPreferences.setAppPin(main, "1234");
    }

    /**
     * Registers one launchable activity, <pkg>.Main, for the given user with the shadow
     * LauncherApps; the label comes from nonLocalizedLabel. LauncherActivityInfo is created
     * through ReflectionHelpers.callConstructor with the (Context, LauncherActivityInfoInternal)
     * signature, wrapping an ActivityInfo whose applicationInfo carries the same package.
     */
    static void install(UserHandle user, String pkg, String label) {
        Context app = RuntimeEnvironment.getApplication();
        ActivityInfo ai = new ActivityInfo();
        ai.packageName = pkg;
        ai.name = pkg + ".Main";
        ai.nonLocalizedLabel = label;
        ai.applicationInfo = new ApplicationInfo();
        ai.applicationInfo.packageName = pkg;
        LauncherActivityInfoInternal internal = new LauncherActivityInfoInternal(ai, new IncrementalStatesInfo(false, 1f, 0L), user);
        shadowOf((LauncherApps) app.getSystemService(Context.LAUNCHER_APPS_SERVICE)).addActivity(user,
                ReflectionHelpers.callConstructor(LauncherActivityInfo.class, ClassParameter.from(Context.class, app),
                        ClassParameter.from(LauncherActivityInfoInternal.class, internal)));
    }

    /**
     * Measures and lays out the list at exactly 1000x2000 px before asking the layout manager,
     * because a list that has never been laid out has no child views and findViewByPosition
     * returns null. A position that does not fit in 2000 px still returns null. The layout runs
     * again on every lookup, so a lookup made after a data change sees freshly laid-out rows.
     */
    private static View row(RecyclerView rv, int position) {
        rv.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1000, 2000);
        return rv.getLayoutManager().findViewByPosition(position);
    }

    private View row(int rvId, int position) {
        return row((RecyclerView) main.findViewById(rvId), position);
    }

    /**
     * Returns the PopupWindow the application shadow recorded last and asserts it is showing and
     * focusable. Callers then read options from this popup, not from the activity layout.
     */
    private PopupWindow longPress(View view) {
        // Consumed, so lifting the finger opens nothing else.
        assertTrue(view.performLongClick());
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing() && popup.isFocusable());
        return popup;
    }

    /**
     * Popup content comes in two forms: either the content view is itself the option list, or it
     * is a layout holding a list with the given id. Callers pass 0 where they expect the content
     * to be the list, because the id is ignored in that case; for start-menu apps the id picks
     * rv_app_options or rv_app_shortcuts.
     */
    private View option(PopupWindow popup, int rvId, int position) {
        View content = popup.getContentView();
        return row(content instanceof RecyclerView ? (RecyclerView) content : content.findViewById(rvId), position);
    }

    private static String label(View row) {
        return ((TextView) row.findViewById(R.id.tvLabel)).getText().toString();
    }

    /**
     * Long-presses start-menu row appPos and returns one row of rv_app_options. The tests use
     * these indices: 0 open, 1 pin to taskbar, 2 hide or unhide, 3 lock or unlock, 4 uninstall, 5
     * app details.
     */
    private View appOption(int appPos, int option) {
        return option(longPress(row(R.id.rv_apps, appPos)), R.id.rv_app_options, option);
    }

    private void enterPin() {
        enterPin("1234");
    }

    /**
     * Fills the input of the most recent dialog and presses its positive button, then idles the
     * looper so whatever the click posted has run before the caller asserts. It assumes the most
     * recent dialog is an AlertDialog containing et_dialog_input; otherwise the cast throws, or
     * setText hits a null view.
     */
    private void enterPin(String pin) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_dialog_input)).setText(pin);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    /**
     * Takes the next started intent and reduces it to one string. If the intent names a component,
     * the result is that component's package. Otherwise it is the action, a space and the data,
     * e.g. Intent.ACTION_DELETE + " package:com.example.mail". It returns null when nothing was
     * started. Each call consumes one intent, so calls must follow the launches in order.
     */
    private String launched() {
        Intent next = shadowOf(main).getNextStartedActivity();
        return next == null ? null : next.getComponent() != null ? next.getComponent().getPackageName() : next.getAction() + " " + next.getData();
    }

    /**
     * Opens launcher settings, then hands RESULT_OK for that same intent back to the activity;
     * tests write preferences first and expect them to take effect after this call. The intent is
     * consumed here, so launched() does not see it.
     */
    private void backFromSettings() {
        main.openLauncherSettings();
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivity(), Activity.RESULT_OK, null);
    }

    /**
     * A taskbar entry saved with the fifth argument false launches on a single tap, and its icon
     * already has a drawable after start.
     */
    @Test
    public void taskbarShowsPinnedAppsAndTapLaunches() {
        new TaskBarAppDao().save(MAIL, "Mail", MAIL, MAIL + ".Main", false, true);
        start(MAIL, "Mail");
        View icon = row(R.id.rv_taskbar, 0);
        assertNotNull(((ImageView) icon.findViewById(R.id.iv_app_icon)).getDrawable());
        icon.performClick();
        assertEquals(MAIL, launched());
    }

    @Test
    public void lockedTaskbarAppAsksForThePin() {
        // The same entry, with the fifth argument true, starts nothing on tap until the stored PIN
        // is entered.
        new TaskBarAppDao().save(MAIL, "Mail", MAIL, MAIL + ".Main", true, true);
        start(MAIL, "Mail");
        row(R.id.rv_taskbar, 0).performClick();
        assertNull(launched());
        enterPin();
        assertEquals(MAIL, launched());
    }

    /**
     * Taskbar popup indices: 0 launches the app, 2 opens app details, 1 unpins. Unpinning deletes
     * the DAO row and leaves the taskbar adapter with zero items. A fresh long-press is made
     * before each option.
     */
    @Test
    public void taskbarLongPressOptionsAct() {
        new TaskBarAppDao().save(MAIL, "Mail", MAIL, MAIL + ".Main", false, true);
        start(MAIL, "Mail");
        option(longPress(row(R.id.rv_taskbar, 0)), 0, 0).performClick();
        assertEquals(MAIL, launched());
        option(longPress(row(R.id.rv_taskbar, 0)), 0, 2).performClick();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS + " package:" + MAIL, launched());
        View unpin = option(longPress(row(R.id.rv_taskbar, 0)), 0, 1);
        assertEquals("Unpin from taskbar", label(unpin));
        unpin.performClick();
        assertTrue(new TaskBarAppDao().getAll().isEmpty());
        assertEquals(0, ((RecyclerView) main.findViewById(R.id.rv_taskbar)).getAdapter().getItemCount());
    }

    /**
     * Sorting ignores case: "mail" sits between Camera and Notes. The work profile's Notes is
     * included, and its entry has isCurrentUser false. Vault is hidden, so it is left out until
     * show-hidden is on. Camera is locked but not hidden, so only its lock mark is visible.
     */
    @Test
    public void startMenuListsAppsByLabelLeavingHiddenOnesOut() throws Exception {
        new HiddenAppDao().save("Vault", "com.example.vault", true);
        new LockedAppDao().save("Camera", "com.example.camera", true);
        UserHandle work = UserHandle.of(10);
        // Registers a second user profile; Notes is installed only under it.
        shadowOf((UserManager) RuntimeEnvironment.getApplication().getSystemService(Context.USER_SERVICE)).addUserProfile(work);
        install(work, "com.example.notes", "Notes");
        start("com.example.zeta", "Zeta", MAIL, "mail", "com.example.vault", "Vault", "com.example.camera", "Camera");
        main.findViewById(R.id.iv_start).performClick();
        assertEquals(View.VISIBLE, main.findViewById(R.id.start_menu).getVisibility());
        assertEquals("[Camera, mail, Notes, Zeta]", labels());
        assertFalse(main.appsList.get(2).isCurrentUser);
        View camera = row(R.id.rv_apps, 0);
        assertEquals(View.VISIBLE, camera.findViewById(R.id.iv_locked_icon).getVisibility());
        assertEquals(View.INVISIBLE, camera.findViewById(R.id.iv_hidden_icon).getVisibility());
        ImageView notesIcon = row(R.id.rv_apps, 2).findViewById(R.id.iv_icon);
        // Notes is the work-profile app, and its icon may not be set at once. The loop polls up to
        // 40 times, sleeping 20 ms and idling the looper for 100 ms each round, about 0.8 s of
        // real sleeping at most, and stops as soon as a drawable is present.
        for (int i = 0; i < 40 && notesIcon.getDrawable() == null; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
        assertNotNull(notesIcon.getDrawable());

        // Both preferences are written straight to storage and take effect only after
        // backFromSettings. Then Vault, at index 3 after Camera, mail and Notes, shows its hidden
        // mark, and its name is drawn in ARGB 0xFFFF0000.
        AppPreferences.setShowHiddenApps(main, true);
        AppPreferences.setStartMenuTextColor(main, "#FFFF0000");
        backFromSettings();
        assertEquals("[Camera, mail, Notes, Vault, Zeta]", labels());
        View vault = row(R.id.rv_apps, 3);
        assertEquals(View.VISIBLE, vault.findViewById(R.id.iv_hidden_icon).getVisibility());
        assertEquals(0xFFFF0000, ((TextView) vault.findViewById(R.id.tv_app_name)).getCurrentTextColor());
    }

    /**
     * Reads the app name of rows 0 to appsList.size()-1 and formats them like List.toString, e.g.
     * "[Camera, mail]". Every row must fit in the 2000 px layout; a row that is not laid out makes
     * row() return null, and the chained findViewById then throws.
     */
    private String labels() {
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < main.appsList.size(); i++)
            s.append(i == 0 ? "" : ", ").append(((TextView) row(R.id.rv_apps, i).findViewById(R.id.tv_app_name)).getText());
        return "[" + s + "]";
    }

    /**
     * In the default start layout each row is a LinearLayout. After the Win11 preference and a
     * settings round trip, the list uses a GridLayoutManager and its rows are no longer
     * LinearLayouts.
     */
    @Test
    public void win11LayoutShowsAGrid() {
        start(MAIL, "Mail");
        assertTrue(row(R.id.rv_apps, 0) instanceof LinearLayout);
        AppPreferences.setWin11StartLayout(main, true);
        backFromSettings();
        RecyclerView rv = main.findViewById(R.id.rv_apps);
        assertTrue(rv.getLayoutManager() instanceof GridLayoutManager);
        assertFalse(row(rv, 0) instanceof LinearLayout);
    }

    /**
     * A tap in the start menu launches the app, adds a RecentAppDao entry, adds one view to
     * recent_row and sets the start menu to GONE.
     */
    @Test
    public void tapInStartMenuLaunchesAndAddsARecentApp() {
        start(MAIL, "Mail");
        main.findViewById(R.id.iv_start).performClick();
        row(R.id.rv_apps, 0).performClick();
        assertEquals(MAIL, launched());
        assertEquals(MAIL, new RecentAppDao().getAll().get(0).pkg);
        assertEquals(1, ((LinearLayout) main.findViewById(R.id.recent_row)).getChildCount());
        assertEquals(View.GONE, main.findViewById(R.id.start_menu).getVisibility());
    }

    /**
     * A locked start-menu app starts nothing before the PIN. After a correct PIN it launches, and
     * exactly one recent entry exists.
     */
    @Test
    public void lockedStartMenuAppAsksForThePin() {
        new LockedAppDao().save("Mail", MAIL, true);
        start(MAIL, "Mail");
        row(R.id.rv_apps, 0).performClick();
        assertNull(launched());
        enterPin();
        assertEquals(MAIL, launched());
        assertEquals(1, new RecentAppDao().getAll().size());
    }

    /**
     * Option 2 hides Mail and leaves only Zeta listed. With hidden apps shown again, Mail is back
     * at row 0; the same option now reads "Unhide app", deletes the hidden row and clears the
     * row's hidden mark.
     */
    @Test
    public void hideAndUnhideFromTheLongPressMenu() {
        start(MAIL, "Mail", "com.example.zeta", "Zeta");
        appOption(0, 2).performClick();
        assertEquals(MAIL, new HiddenAppDao().getAll().get(0).pkg);
        assertEquals("[Zeta]", labels());

        AppPreferences.setShowHiddenApps(main, true);
        backFromSettings();
        View unhide = appOption(0, 2);
        assertEquals("Unhide app", label(unhide));
        unhide.performClick();
        assertTrue(new HiddenAppDao().getAll().isEmpty());
        assertEquals(View.INVISIBLE, row(R.id.rv_apps, 0).findViewById(R.id.iv_hidden_icon).getVisibility());
    }

    /**
     * Locking needs no PIN, but unlocking does: after "Unlock app" is pressed, the locked row
     * stays until enterPin succeeds.
     */
    @Test
    public void lockAndUnlockFromTheLongPressMenu() {
        start(MAIL, "Mail");
        appOption(0, 3).performClick();
        assertEquals(MAIL, new LockedAppDao().getAll().get(0).pkg);
        assertEquals(View.VISIBLE, row(R.id.rv_apps, 0).findViewById(R.id.iv_locked_icon).getVisibility());

        View unlock = appOption(0, 3);
        assertEquals("Unlock app", label(unlock));
        unlock.performClick();
        assertEquals(1, new LockedAppDao().getAll().size());
        enterPin();
        assertTrue(new LockedAppDao().getAll().isEmpty());
        assertEquals(View.INVISIBLE, row(R.id.rv_apps, 0).findViewById(R.id.iv_locked_icon).getVisibility());
    }

    /**
     * Pins Mail to the taskbar (option 1), then locks it from the start menu (option 3). The
     * taskbar icon then also asks for the PIN, and a PIN other than the stored one launches
     * nothing.
     */
    @Test
    public void appLockedInTheStartMenuAsksForThePinOnTheTaskbar() {
        start(MAIL, "Mail");
        appOption(0, 1).performClick();
        appOption(0, 3).performClick();
        row(R.id.rv_taskbar, 0).performClick();
        assertNull(launched());
        enterPin("0000");
        assertNull(launched());
    }

    /**
     * With the stored PIN cleared, the lock option starts HideAppSetPin instead of locking, and no
     * locked row is written.
     */
    @Test
    public void lockingWithoutAPinAsksToSetOne() {
        start(MAIL, "Mail");
        AppPreferences.setAppPin(main, "");
        appOption(0, 3).performClick();
        assertEquals(HideAppSetPin.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertTrue(new LockedAppDao().getAll().isEmpty());
    }

    /**
     * Covers the remaining indices: 0 opens the app, 1 pins it (checked through taskbarApps), 4
     * uninstalls with ACTION_DELETE and a package: URI, and 5 opens app details.
     */
    @Test
    public void otherLongPressOptionsAct() {
        start(MAIL, "Mail");
        appOption(0, 0).performClick();
        assertEquals(MAIL, launched());
        appOption(0, 1).performClick();
        assertEquals(MAIL, main.taskbarApps.get(0).pkg);
        appOption(0, 4).performClick();
        assertEquals(Intent.ACTION_DELETE + " package:" + MAIL, launched());
        appOption(0, 5).performClick();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS + " package:" + MAIL, launched());
    }

    @Test
    public void longPressShowsTheAppsShortcuts() {
        // The listed app uses the test application's own package, because a ShortcutInfo.Builder
        // given main as context makes shortcuts for that package.
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        start(pkg, "Launcher");
        shadowOf((LauncherApps) main.getSystemService(Context.LAUNCHER_APPS_SERVICE)).addDynamicShortcut(
                new ShortcutInfo.Builder(main, "compose").setShortLabel("Compose").setIntent(new Intent(Intent.ACTION_VIEW)).build());
        // Shortcuts sit in their own list, rv_app_shortcuts, inside the popup. Tapping one
        // dismisses the popup.
        PopupWindow popup = longPress(row(R.id.rv_apps, 0));
        View shortcut = option(popup, R.id.rv_app_shortcuts, 0);
        assertEquals("Compose", label(shortcut));
        shortcut.performClick();
        assertFalse(popup.isShowing());
    }

    @Test
    public void recentAppPopupOptionsAct() {
        start(MAIL, "Mail");
        row(R.id.rv_apps, 0).performClick();
        // Drops the intent of the launch that created the recent entry, so the following asserts
        // see only launches made from the popup.
        launched();
        View recent = ((LinearLayout) main.findViewById(R.id.recent_row)).getChildAt(0);
        // Recent-app popup indices: 0 open, 1 pin to taskbar, 2 remove from list, 3 app details.
        // Remove is tested last, because it leaves recent_row with no children and earlier
        // long-presses reuse the same view.
        option(longPress(recent), 0, 0).performClick();
        assertEquals(MAIL, launched());
        option(longPress(recent), 0, 1).performClick();
        assertEquals(MAIL, main.taskbarApps.get(0).pkg);
        option(longPress(recent), 0, 3).performClick();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS + " package:" + MAIL, launched());
        View remove = option(longPress(recent), 0, 2);
        assertEquals("Remove from list", label(remove));
        remove.performClick();
        assertTrue(new RecentAppDao().getAll().isEmpty());
        assertEquals(0, ((LinearLayout) main.findViewById(R.id.recent_row)).getChildCount());
    }
}

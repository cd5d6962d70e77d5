/*
 * Checks the launcher settings screen: each row of rv_quick_access opens a chooser, and the chosen
 * value must reach AppPreferences. The helpers force the lists through layout so rows can be
 * tapped by position. They drive the latest AlertDialog through its list, buttons or embedded
 * ColorPickerView, idling the main looper after each step. The tests also expect the activity's
 * result: RESULT_OK once something changed and RESULT_CANCELED otherwise. A running MainActivity
 * is expected to apply that result when it resumes.
 */
package com.calroro.computerlauncher2.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.RecyclerView;

import com.al.mansi.studio.winx.launcher.two.R;
import com.calroro.computerlauncher2.activity.gesture.GestureSettings;
import com.calroro.computerlauncher2.util.AppPreferences;
import com.flask.colorpicker.ColorPickerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.TimeUnit;

import helpers.AppDataStore;

@RunWith(RobolectricTestRunner.class)
public class LauncherSettingsActivityTest {
    private LauncherSettingsActivity activity;

    @Before
    public void open() {
        activity = Robolectric.buildActivity(LauncherSettingsActivity.class).setup().get();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private RecyclerView list(int id) {
        // Measures and lays out the list at 800 × 3000 pixels so rows are bound and
        // findViewHolderForAdapterPosition returns them. Positions below that height would come
        // back null.
        RecyclerView rv = activity.findViewById(id);
        rv.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 800, 3000);
        return rv;
    }

    private void tap(int listId, int pos) {
        list(listId).findViewHolderForAdapterPosition(pos).itemView.performClick();
        idle();
    }

    private AlertDialog dialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private void choose(int which) {
        ListView lv = dialog().getListView();
        // performItemClick is given the adapter's view for that row, as a real tap would supply
        // one. The result is then read from the dialog's click listener.
        lv.performItemClick(lv.getAdapter().getView(which, null, lv), which, which);
        idle();
    }

    private void press(int button) {
        dialog().getButton(button).performClick();
        idle();
    }

    private void pickColor(int color) {
        // The colour picker has no id to find it by, so the whole dialog decor view is searched.
        findPicker(dialog().getWindow().getDecorView()).setSelectedColor(color);
        press(DialogInterface.BUTTON_POSITIVE);
    }

    /**
     * Depth-first search returning the first ColorPickerView found, or null if the tree holds
     * none.
     */
    private static ColorPickerView findPicker(View v) {
        if (v instanceof ColorPickerView) return (ColorPickerView) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                ColorPickerView found = findPicker(((ViewGroup) v).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    private boolean highlighted(int pos) {
        View row = list(R.id.rv_quick_access).findViewHolderForAdapterPosition(pos).itemView;
        // Compares the row background with list_selector_color. The cast throws when the
        // background is not a plain ColorDrawable.
        return ((ColorDrawable) row.getBackground()).getColor() == ContextCompat.getColor(activity, R.color.list_selector_color);
    }

    @Test
    public void tappingARowMovesTheHighlight() {
        // Row 6 opens a dialog that is dismissed unanswered. The highlight still moves from row 0
        // to row 6.
        tap(R.id.rv_quick_access, 6);
        dialog().dismiss();
        assertTrue(highlighted(6));
        assertFalse(highlighted(0));
    }

    @Test
    public void searchJumpsToTheMatchingSetting() {
        ((EditText) activity.findViewById(R.id.et_settings_search)).setText("hidden");
        RecyclerView results = list(R.id.rv_settings_search);
        assertEquals(1, results.getAdapter().getItemCount());
        tap(R.id.rv_settings_search, 0);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rv_quick_access).getVisibility());
        // The single search hit for "hidden" jumps to row 9 of the quick-access list and opens its
        // dialog straight away.
        assertTrue(highlighted(9));
        assertEquals("Show hidden apps", ((TextView) dialog().findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
        choose(0);
        assertTrue(AppPreferences.getShowHiddenApps(activity));
    }

    @Test
    public void desktopTextColourIsStoredAndReturned() {
        tap(R.id.rv_quick_access, 0);
        pickColor(Color.RED);
        assertEquals(Color.RED, AppPreferences.getDesktopAppColor(activity));
        activity.finish();
        // Changing a setting makes finish() return RESULT_OK, which tells the launcher to reload.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    @Test
    public void clockColourIsStored() {
        tap(R.id.rv_quick_access, 1);
        pickColor(Color.GREEN);
        // The clock colour is stored as a colour string, so it is parsed back before comparing.
        assertEquals(Color.GREEN, Color.parseColor(AppPreferences.getTimeColor(activity)));
        assertTrue(activity.isTimeColorChanged);
    }

    @Test
    public void dateFormatIsStored() {
        tap(R.id.rv_quick_access, 2);
        choose(2);
        // Choice 2 is stored as the format string itself, taken from the date_formats array.
        assertEquals(activity.getResources().getStringArray(R.array.date_formats)[2], AppPreferences.getDateFormat(activity));
        assertTrue(activity.isDateFormatChanged);
    }

    @Test
    public void gridSizeNeedsConfirmation() {
        tap(R.id.rv_quick_access, 3);
        // Picking a grid size alone stores nothing. The positive button stores position 2 and sets
        // the refresh flag that MainActivity checks when it resumes.
        choose(2);
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals(2, AppPreferences.getGridPos(activity));
        assertTrue(AppPreferences.getRefreshGrid(activity));
    }

    @Test
    public void navigationKeysChoiceIsConfirmedAndStored() {
        tap(R.id.rv_quick_access, 4);
        choose(0);
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals("Hide Nav Keys & Status Bar", AppPreferences.getNavKeysSelection(activity));
    }

    @Test
    public void emptyDeviceNameKeepsTheDialogOpen() {
        // Row 5 is the device name. An empty name keeps the dialog open, and a non-empty one
        // closes it and stores it.
        tap(R.id.rv_quick_access, 5);
        Dialog nameDialog = dialog();
        EditText name = nameDialog.findViewById(R.id.et_userName);
        name.setText("");
        press(DialogInterface.BUTTON_POSITIVE);
        assertTrue(nameDialog.isShowing());
        name.setText("Office");
        press(DialogInterface.BUTTON_POSITIVE);
        assertFalse(nameDialog.isShowing());
        assertEquals("Office", AppPreferences.getUserName(activity));
    }

    @Test
    public void iconTintCanBeSwitchedOn() {
        tap(R.id.rv_quick_access, 6);
        choose(0);
        assertTrue(AppPreferences.getIsTintEnabled(activity));
        activity.finish();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    @Test
    public void startMenuLayoutIsStored() {
        tap(R.id.rv_quick_access, 7);
        // Choice 1 turns the layout flag off and choice 0 turns it back on, so each value is
        // checked once.
        choose(1);
        assertFalse(AppPreferences.getWin11StartLayout(activity));
        tap(R.id.rv_quick_access, 7);
        choose(0);
        assertTrue(AppPreferences.getWin11StartLayout(activity));
    }

    @Test
    public void startMenuTextColourIsStored() {
        tap(R.id.rv_quick_access, 8);
        pickColor(Color.BLUE);
        assertEquals(Color.BLUE, Color.parseColor(AppPreferences.getStartMenuTextColor(activity)));
    }

    @Test
    public void startOnBootIsStored() {
        tap(R.id.rv_quick_access, 10);
        choose(1);
        assertFalse(AppPreferences.getStartLauncherEnabled(activity));
        tap(R.id.rv_quick_access, 10);
        choose(0);
        assertTrue(AppPreferences.getStartLauncherEnabled(activity));
    }

    @Test
    public void pushNotificationsCanBeSwitchedOff() {
        tap(R.id.rv_quick_access, 11);
        choose(1);
        // This setting is read straight from default shared preferences under isPushNotiEnabled,
        // with true as the default.
        assertFalse(PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("isPushNotiEnabled", true));
    }

    @Test
    public void gestureSettingsOpens() {
        tap(R.id.rv_quick_access, 12);
        // Row 12 opens a separate screen instead of a dialog.
        assertEquals(GestureSettings.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void changesShowOnTheDesktopWhenItReturns() {
        // Replays the real round trip: the launcher opens settings for a result and stops.
        // Settings changes the desktop text colour and the grid size, then finishes. Its result
        // code is handed back, and the launcher restarts.
        ActivityController<MainActivity> launcher = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = launcher.get();
        ShadowLooper.idleMainLooper();
        main.openLauncherSettings();
        // Building the settings activity from the launcher's own intent keeps the request the
        // result will answer.
        ShadowActivity.IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
        activity = Robolectric.buildActivity(LauncherSettingsActivity.class, request.intent).setup().get();
        launcher.pause().stop();

        tap(R.id.rv_quick_access, 0);
        pickColor(Color.RED);
        tap(R.id.rv_quick_access, 3);
        choose(2);
        press(DialogInterface.BUTTON_POSITIVE);
        activity.finish();

        shadowOf(main).receiveResult(request.intent, shadowOf(activity).getResultCode(), null);
        launcher.restart().resume();
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        // The new grid size shows as a 60 dp icon size after the resume.
        assertEquals(AppDataStore.convertDpToPixel(main, 60), main.desktopView.mViewSize);
        // The label colour is only visible through the private shadowPaint field, which is read by
        // reflection.
        Paint labels = ReflectionHelpers.getField(main.desktopView, "shadowPaint");
        assertEquals(Color.RED, labels.getColor());
    }

    @Test
    public void nothingChangedGivesNoResult() {
        // Finishing without any change leaves the result code at RESULT_CANCELED.
        activity.finish();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
    }
}

/*
 * Lists the launcher's settings as quick-access rows built from a string array paired by index
 * with ICONS, and filters those rows by a typed query into a second list. A tap in either list
 * reaches onItemClick, which maps a search row back to its quick-access position and calls
 * openSetting. openSetting switches on that position to open a dialog, colour picker or activity.
 * Choice dialogs report through onChoice, which writes the preference and sets isLauncherChanged
 * for settings shown on the home screen, and finish turns the flags into the activity result.
 */
package com.calroro.computerlauncher2.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.ContextThemeWrapper;
import androidx.core.content.ContextCompat;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.al.mansi.studio.winx.launcher.two.R;
import com.calroro.computerlauncher2.activity.gesture.GestureSettings;
import com.calroro.computerlauncher2.adapters.settings.QuickAccessAdapter;
import com.calroro.computerlauncher2.adapters.settings.SettingsSearchAdapter;
import com.calroro.computerlauncher2.dialogs.ColorPickerDialog;
import com.calroro.computerlauncher2.dialogs.DateFormatDialog;
import com.calroro.computerlauncher2.dialogs.DeviceNameDialog;
import com.calroro.computerlauncher2.dialogs.GridRefreshDialog;
import com.calroro.computerlauncher2.dialogs.NavKeysOptionsDialog;
import com.calroro.computerlauncher2.model.QuickAccessItem;
import com.calroro.computerlauncher2.model.SettingsSearchItem;
import com.calroro.computerlauncher2.util.AppPreferences;
import com.flask.colorpicker.ColorPickerView;
import com.flask.colorpicker.builder.ColorPickerClickListener;
import com.flask.colorpicker.builder.ColorPickerDialogBuilder;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import java.util.ArrayList;
import java.util.Locale;

import app.callback.DeviceNameCallback;

/**
 * Launcher settings: a quick-access list of the settings and a search box over their names. A tap
 * on either list opens that setting's dialog. On finish the result says whether a setting that
 * MainActivity shows has changed; MainActivity applies its settings again on every return.
 */
public class LauncherSettingsActivity extends AppCompatActivity {
    // Positions in R.array.quick_access_settings.
    private static final int DESKTOP_TEXT_COLOR = 0, CLOCK_COLOR = 1, DATE_FORMAT = 2, GRID_SIZE = 3,
            NAV_KEYS = 4, DEVICE_NAME = 5, ICON_TINT = 6, START_MENU_LAYOUT = 7,
            START_MENU_TEXT_COLOR = 8, SHOW_HIDDEN_APPS = 9, START_ON_BOOT = 10,
            PUSH_NOTIFICATIONS = 11, GESTURE_SETTINGS = 12;
    /**
     * Indexed by the same positions as the constants above. onCreate reads ICONS[i] for every
     * name, so the string array must not have more entries than these 13, or the loop throws
     * ArrayIndexOutOfBoundsException.
     */
    private static final int[] ICONS = {R.drawable.colors_icon, R.drawable.colors_icon,
            R.drawable.properties_active, R.drawable.refresh_desktop, R.drawable.this_pc,
            R.drawable.contacts_icon, R.drawable.tint, R.drawable.desktop_menu, R.drawable.colors_icon,
            R.drawable.folder_icon, R.drawable.settings_icon, R.drawable.push_noti_icon,
            R.drawable.widget_icon};

    /**
     * finish reads these together with isLauncherChanged; this class never assigns them itself.
     */
    public boolean isDesktopTextColorChanged, isTimeColorChanged, isDateFormatChanged;
    // Set when icon tint or the start menu changed.
    private boolean isLauncherChanged;

    /**
     * Row i holds the setting at position i, so a quick-access index is also the value openSetting
     * switches on.
     */
    private final ArrayList<QuickAccessItem> quickAccessItems = new ArrayList<>();
    /**
     * Refilled by every search; each entry keeps its index into quickAccessItems so a tapped
     * result can be mapped back.
     */
    private final ArrayList<SettingsSearchItem> searchItems = new ArrayList<>();
    private QuickAccessAdapter quickAccessAdapter;
    private SettingsSearchAdapter searchAdapter;
    private RecyclerView rv_quick_access, rv_settings_search;
    private EditText et_settings_search;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_launcher_settings);
        String[] names = getResources().getStringArray(R.array.quick_access_settings);
        // Names come in resource order, which is the order the position constants assume.
        for (int i = 0; i < names.length; i++) {
            quickAccessItems.add(new QuickAccessItem(ContextCompat.getDrawable(this, ICONS[i]), names[i]));
        }

        rv_quick_access = findViewById(R.id.rv_quick_access);
        rv_quick_access.setLayoutManager(new LinearLayoutManager(this));
        quickAccessAdapter = new QuickAccessAdapter(this, quickAccessItems);
        rv_quick_access.setAdapter(quickAccessAdapter);

        rv_settings_search = findViewById(R.id.rv_settings_search);
        rv_settings_search.setLayoutManager(new LinearLayoutManager(this));
        searchAdapter = new SettingsSearchAdapter(this, searchItems);
        rv_settings_search.setAdapter(searchAdapter);

        et_settings_search = findViewById(R.id.et_settings_search);
        et_settings_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Trimming makes a query of only spaces count as empty, which brings the
                // quick-access list back.
                search(s.toString().trim());
            }
        });
    }

    /**
     * Fills the results with the settings whose name contains the query; an empty query shows the
     * quick-access list again.
     */
    private void search(String query) {
        searchItems.clear();
        // Both sides are lowercased with the default locale, so matching ignores case; the query
        // "COL" becomes "col". An empty query is contained in every name, so all rows are added,
        // but the results list is then hidden below.
        String q = query.toLowerCase(Locale.getDefault());
        for (int i = 0; i < quickAccessItems.size(); i++) {
            if (quickAccessItems.get(i).name.toLowerCase(Locale.getDefault()).contains(q)) {
                searchItems.add(new SettingsSearchItem(quickAccessItems.get(i).name, i));
            }
        }
        searchAdapter.notifyDataSetChanged();
        // onItemClick uses which list is visible to decide how to read its position, so these two
        // visibilities must stay opposite.
        rv_settings_search.setVisibility(query.isEmpty() ? View.GONE : View.VISIBLE);
        rv_quick_access.setVisibility(query.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /**
     * Called by both adapters with the tapped row; the visible list tells which one it is.
     */
    public void onItemClick(int pos) {
        // -1 is RecyclerView's NO_POSITION, reported for a row that is no longer bound; it would
        // index nothing.
        if (pos == -1) return;
        if (rv_settings_search.getVisibility() == View.VISIBLE) {
            // The mapping has to come before setText: clearing the text runs afterTextChanged,
            // which calls search("") and empties searchItems. A result row 0 holding position 6
            // opens ICON_TINT.
            pos = searchItems.get(pos).pos;
            et_settings_search.setText("");
            quickAccessAdapter.setSelectedPos(pos);
            // A full refresh, since the quick-access list comes back from GONE with a new
            // selection.
            quickAccessAdapter.notifyDataSetChanged();
        } else {
            quickAccessAdapter.setSelectedPos(pos);
        }
        openSetting(pos);
    }

    private void openSetting(int pos) {
        // Positions outside 0 to 12 match no case, and nothing opens.
        switch (pos) {
            case DESKTOP_TEXT_COLOR:
                new ColorPickerDialog(this, null, quickAccessItems.get(pos).name, "desktopItemTextColorPicker").showDialog();
                break;
            case CLOCK_COLOR:
                new ColorPickerDialog(this, null, quickAccessItems.get(pos).name, "dateTimeColorPicker").showDialog();
                break;
            case DATE_FORMAT:
                new DateFormatDialog(this).showDialog();
                break;
            case GRID_SIZE:
                // getGridPos is the checked index into the three sizes, 0 for the first.
                showChoiceDialog(pos, new String[]{"Large", "Medium", "Small"}, AppPreferences.getGridPos(this));
                break;
            case NAV_KEYS:
                new NavKeysOptionsDialog(this).showDialog();
                break;
            case DEVICE_NAME:
                new DeviceNameDialog(this, new DeviceNameCallback() {
                    @Override
                    public void onSuccess() {
                        // The dialog stores the name itself; this screen shows nothing of it.
                    }
                }).showDialog();
                break;
            case ICON_TINT:
                showOnOffDialog(pos, AppPreferences.getIsTintEnabled(this));
                break;
            case START_MENU_LAYOUT:
                // The stored flag becomes the checked row: true checks row 0, false checks row 1,
                // the same mapping onChoice writes back.
                showChoiceDialog(pos, new String[]{"Windows 11", "Classic"}, AppPreferences.getWin11StartLayout(this) ? 0 : 1);
                break;
            case START_MENU_TEXT_COLOR:
                showStartMenuColorPicker();
                break;
            case SHOW_HIDDEN_APPS:
                showOnOffDialog(pos, AppPreferences.getShowHiddenApps(this));
                break;
            case START_ON_BOOT:
                showOnOffDialog(pos, AppPreferences.getStartLauncherEnabled(this));
                break;
            case PUSH_NOTIFICATIONS:
                // Defaults to on when the key was never written; onChoice writes the same key.
                showOnOffDialog(pos, PreferenceManager.getDefaultSharedPreferences(this).getBoolean("isPushNotiEnabled", true));
                break;
            case GESTURE_SETTINGS:
                startActivity(new Intent(this, GestureSettings.class));
                break;
        }
    }

    private void showOnOffDialog(int pos, boolean isOn) {
        // On is row 0 and Off row 1, which is why onChoice treats which == 0 as on.
        showChoiceDialog(pos, new String[]{"On", "Off"}, isOn ? 0 : 1);
    }

    private void showChoiceDialog(final int pos, String[] options, int selectedIndex) {
        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(
                new ContextThemeWrapper(this, R.style.AlertDialogCustom));
        builder.setTitle(quickAccessItems.get(pos).name);
        builder.setSingleChoiceItems(options, selectedIndex, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // The dialog closes on the first pick, so there is no confirm button; which is the
                // index into options.
                dialog.dismiss();
                onChoice(pos, which);
            }
        });
        builder.create().show();
    }

    /**
     * Stores the option picked in a choice dialog; for on/off settings 0 is on.
     */
    private void onChoice(int pos, int which) {
        switch (pos) {
            case GRID_SIZE:
                // Grid size is not stored here: the chosen index goes to GridRefreshDialog, and no
                // change flag is set.
                new GridRefreshDialog(this, which, true).showDialog();
                break;
            case ICON_TINT:
                AppPreferences.setIsTintEnabled(this, which == 0);
                isLauncherChanged = true;
                break;
            case START_MENU_LAYOUT:
                AppPreferences.setWin11StartLayout(this, which == 0);
                isLauncherChanged = true;
                break;
            case SHOW_HIDDEN_APPS:
                AppPreferences.setShowHiddenApps(this, which == 0);
                isLauncherChanged = true;
                break;
            case START_ON_BOOT:
                // Not shown on the home screen, so isLauncherChanged stays as it was.
                AppPreferences.setStartLauncherEnabled(this, which == 0);
                break;
            case PUSH_NOTIFICATIONS:
                SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(this).edit();
                editor.putBoolean("isPushNotiEnabled", which == 0).apply();
                break;
        }
    }

    private void showStartMenuColorPicker() {
        // initialColor parses the stored string with Color.parseColor, which throws
        // IllegalArgumentException for text it cannot read. The stored value must therefore stay
        // in a #RRGGBB or #AARRGGBB form.
        ColorPickerDialogBuilder.with(this)
                .setTitle(quickAccessItems.get(START_MENU_TEXT_COLOR).name)
                .initialColor(Color.parseColor(AppPreferences.getStartMenuTextColor(this)))
                .wheelType(ColorPickerView.WHEEL_TYPE.FLOWER)
                .density(12)
                .setPositiveButton("ok", new ColorPickerClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int selectedColor, Integer[] allColors) {
                        // %08X writes all four ARGB bytes as unsigned hex; opaque white (-1)
                        // becomes "#FFFFFFFF", which parseColor reads back the next time the
                        // picker opens.
                        AppPreferences.setStartMenuTextColor(LauncherSettingsActivity.this, String.format("#%08X", selectedColor));
                        isLauncherChanged = true;
                    }
                })
                .setNegativeButton("cancel", new DialogInterface.OnClickListener() {
                    // Cancel only closes the picker; nothing is stored or flagged.
                    public void onClick(DialogInterface dialog, int which) {
                    }
                })
                .build()
                .show();
    }

    /**
     * Returns RESULT_OK when a setting MainActivity shows has changed.
     * Grid size and navigation keys go through AppPreferences.getRefreshGrid instead.
     */
    @Override
    public void finish() {
        // With no flag set, the result stays RESULT_CANCELED, the activity's default.
        if (isDesktopTextColorChanged || isTimeColorChanged || isDateFormatChanged || isLauncherChanged) {
            setResult(RESULT_OK);
        }
        super.finish();
    }
}

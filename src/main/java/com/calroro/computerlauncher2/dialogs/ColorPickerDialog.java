/*
 * Shows a color wheel dialog and, on OK, applies the chosen color according to the action string.
 * The target is the desktop label color, the tint of a stored desktop folder item, or the
 * date/time color. Each action assumes a host: the two preference actions cast to
 * LauncherSettingsActivity to set a public changed flag, and the tint action casts to MainActivity
 * to refresh its grid. An unknown action does nothing. Cancel changes nothing, and so does picking
 * on the wheel without pressing OK.
 */
package com.calroro.computerlauncher2.dialogs;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Color;

import com.calroro.computerlauncher2.activity.LauncherSettingsActivity;
import com.calroro.computerlauncher2.activity.MainActivity;
import com.calroro.computerlauncher2.util.AppPreferences;
import com.flask.colorpicker.ColorPickerView;
import com.flask.colorpicker.OnColorSelectedListener;
import com.flask.colorpicker.builder.ColorPickerClickListener;
import com.flask.colorpicker.builder.ColorPickerDialogBuilder;

import java.util.List;

import fenrovel.LauncherItem;
import folders.ViewItem;

public class ColorPickerDialog {

    private final Activity context;
    private final String action;
    /**
     * Used only by the tint action, whose label and type locate the stored ViewItem.
     */
    private final LauncherItem viewItem;
    private final String title;

    public ColorPickerDialog(Activity context, final LauncherItem viewItem, String title, String action) {
        this.context = context;
        this.viewItem=viewItem;
        this.title=title;
        this.action=action;
    }

    /**
     * Starts on white with a flower wheel at density 12. The live-selection listener is empty, so
     * nothing is applied until OK is pressed.
     */
    public void showDialog() {
        ColorPickerDialogBuilder.with(context)
                .setTitle(title)
                .initialColor(Color.WHITE)
                .wheelType(ColorPickerView.WHEEL_TYPE.FLOWER)
                .density(12)
                .setOnColorSelectedListener(new OnColorSelectedListener() {
                    @Override
                    public void onColorSelected(int selectedColor) {
                    }
                })
                .setPositiveButton("ok", new ColorPickerClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int selectedColor, Integer[] allColors) {
                        // action must not be null, because a switch on a null String throws
                        // NullPointerException.
                        switch (action) {
                            case "desktopItemTextColorPicker":
                                // Stores the int color as it is, alpha included, and marks the
                                // settings activity's label color as changed.
                                AppPreferences.setDesktopAppColor(context, selectedColor);
                                ((LauncherSettingsActivity) context).isDesktopTextColorChanged = true;
                                break;
                            case "desktopItemTintPicker":
                                // Only the first item matching label and type is tinted and saved.
                                // The grid is refreshed even when no item matches.
                                List<ViewItem> backgroundItems = ViewItem.getFolderByLabel(viewItem.label, viewItem.type);
                                if (backgroundItems.size() > 0) {
                                    backgroundItems.get(0).tintColor = selectedColor;
                                    // A failed save is printed, and the new tint then exists only
                                    // on the in-memory item.
                                    try {
                                        backgroundItems.get(0).save();
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                    }
                                }
                                ((MainActivity) context).desktopView.refreshAppGrid();
                                break;
                            case "dateTimeColorPicker":
                                // toHexString gives the ARGB value without zero padding: opaque
                                // red 0xFFFF0000 becomes "#ffff0000", while 0x00FF0000 with zero
                                // alpha becomes "#ff0000".
                                String color = Integer.toHexString(selectedColor);
                                String hexColor = "#" + color;
                                AppPreferences.setTimeColor(context, hexColor);
                                ((LauncherSettingsActivity) context).isTimeColorChanged = true;
                                break;
                        }
                    }
                })
                .setNegativeButton("cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                })
                .build()
                .show();
    }
}

// Stand-in for the QuadFlask colorpicker library's com.flask.colorpicker.builder.ColorPickerClickListener
// (not available here).
package com.flask.colorpicker.builder;

import android.content.DialogInterface;

public interface ColorPickerClickListener {
    void onClick(DialogInterface dialog, int selectedColor, Integer[] allColors);
}

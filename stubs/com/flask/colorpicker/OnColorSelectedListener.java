// Stand-in for the QuadFlask colorpicker library's com.flask.colorpicker.OnColorSelectedListener
// (not available here).
package com.flask.colorpicker;

public interface OnColorSelectedListener {
    void onColorSelected(int selectedColor);
}

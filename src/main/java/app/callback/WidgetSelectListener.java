/*
 * Passes the selected widget's width and height, as two ints, to the implementer.
 */
package app.callback;

public interface WidgetSelectListener {
    void onWidgetSelect(int widgetWidth, int widgetHeight);
}

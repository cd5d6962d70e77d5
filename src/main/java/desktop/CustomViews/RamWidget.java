/*
 * Fills the shared meter layout with RAM use: update reads ActivityManager memory info and hands a
 * percent and a "used of total" text to show.
 */
package desktop.CustomViews;

import android.app.ActivityManager;
import android.content.Context;
import android.text.format.Formatter;

/**
 * Desktop widget 10005: used and total memory, read again each time the widget is shown.
 */
public class RamWidget extends MeterWidget {

    public RamWidget(Context context) {
        super(context, "RAM");
    }

    @Override
    void update() {
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        ((ActivityManager) getContext().getSystemService(Context.ACTIVITY_SERVICE)).getMemoryInfo(memory);
        long used = memory.totalMem - memory.availMem;
        // The product is taken in long before dividing, and integer division truncates: 3 GiB used
        // of 8 GiB gives 37, a zero total gives 0.
        int percent = memory.totalMem > 0 ? (int) (used * 100 / memory.totalMem) : 0;
        show(percent, Formatter.formatShortFileSize(getContext(), used) + " of " + Formatter.formatShortFileSize(getContext(), memory.totalMem) + " used");
    }
}

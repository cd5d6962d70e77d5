/*
 * Fills the shared meter layout with storage use from StatFs on the data directory, handing a
 * percent and a "used of total" text to show.
 */
package desktop.CustomViews;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;
import android.text.format.Formatter;

/**
 * Desktop widget 10003: used and total internal storage (the data partition), read again each
 * time the widget is shown.
 */
public class StorageWidget extends MeterWidget {

    public StorageWidget(Context context) {
        super(context, "Storage");
    }

    @Override
    void update() {
        StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
        long total = stat.getTotalBytes();
        long used = total - stat.getAvailableBytes();
        // The product is taken in long and then truncated: 50 GB used of 128 GB gives 39, and a
        // zero total gives 0 instead of dividing by zero.
        int percent = total > 0 ? (int) (used * 100 / total) : 0;
        show(percent, Formatter.formatShortFileSize(getContext(), used) + " of " + Formatter.formatShortFileSize(getContext(), total) + " used");
    }
}

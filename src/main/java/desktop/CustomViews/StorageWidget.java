package desktop.CustomViews;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.al.mansi.studio.winx.launcher.two.R;

/**
 * Desktop widget 10003: used and total internal storage (the data partition), read again each
 * time the widget is shown.
 */
public class StorageWidget extends LinearLayout {
    private final TextView value, detail;
    private final ProgressBar bar;

    public StorageWidget(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setBackgroundResource(R.drawable.widget_background);
        LayoutInflater.from(context).inflate(R.layout.widget_meter, this, true);
        ((TextView) findViewById(R.id.meter_title)).setText("Storage");
        value = findViewById(R.id.meter_value);
        detail = findViewById(R.id.meter_detail);
        bar = findViewById(R.id.meter_bar);
        update();
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        if (visibility == VISIBLE) {
            update();
        }
    }

    private void update() {
        StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
        long total = stat.getTotalBytes();
        long used = total - stat.getAvailableBytes();
        int percent = total > 0 ? (int) (used * 100 / total) : 0;
        value.setText(percent + "%");
        detail.setText(Formatter.formatShortFileSize(getContext(), used) + " of " + Formatter.formatShortFileSize(getContext(), total) + " used");
        bar.setProgress(percent);
    }
}

package desktop.CustomViews;

import android.app.ActivityManager;
import android.content.Context;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.al.mansi.studio.winx.launcher.two.R;

/**
 * Desktop widget 10005: used and total memory, read again each time the widget is shown.
 */
public class RamWidget extends LinearLayout {
    private final TextView value, detail;
    private final ProgressBar bar;

    public RamWidget(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setBackgroundResource(R.drawable.widget_background);
        LayoutInflater.from(context).inflate(R.layout.widget_meter, this, true);
        ((TextView) findViewById(R.id.meter_title)).setText("RAM");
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
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        ((ActivityManager) getContext().getSystemService(Context.ACTIVITY_SERVICE)).getMemoryInfo(memory);
        long used = memory.totalMem - memory.availMem;
        int percent = memory.totalMem > 0 ? (int) (used * 100 / memory.totalMem) : 0;
        value.setText(percent + "%");
        detail.setText(Formatter.formatShortFileSize(getContext(), used) + " of " + Formatter.formatShortFileSize(getContext(), memory.totalMem) + " used");
        bar.setProgress(percent);
    }
}

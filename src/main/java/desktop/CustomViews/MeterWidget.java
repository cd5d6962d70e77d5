/*
 * Base view for percent widgets. The constructor inflates the shared meter layout and sets the
 * title. Subclasses supply a reading either by overriding update or by calling show directly, as
 * BatteryWidget does from its broadcasts. update runs once at construction and again whenever the
 * window becomes visible.
 */
package desktop.CustomViews;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.al.mansi.studio.winx.launcher.two.R;

/**
 * A desktop widget showing one reading (layout widget_meter): a title, a percent value with its
 * bar and a line of detail. update() reads it again each time the widget is shown.
 */
class MeterWidget extends LinearLayout {
    private final TextView value, detail;
    private final ProgressBar bar;

    MeterWidget(Context context, String title) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setBackgroundResource(R.drawable.widget_background);
        LayoutInflater.from(context).inflate(R.layout.widget_meter, this, true);
        ((TextView) findViewById(R.id.meter_title)).setText(title);
        value = findViewById(R.id.meter_value);
        detail = findViewById(R.id.meter_detail);
        bar = findViewById(R.id.meter_bar);
        // Runs before any subclass constructor body or field initializer, so an override called
        // here sees the subclass's fields still unset.
        update();
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        if (visibility == VISIBLE) {
            update();
        }
    }

    /**
     * Empty here, so a subclass that does not override it shows only what it passes to show.
     */
    void update() {
    }

    void show(int percent, String text) {
        // The value text and the bar take the same number: for example, 90 gives "90%".
        value.setText(percent + "%");
        detail.setText(text);
        bar.setProgress(percent);
    }
}

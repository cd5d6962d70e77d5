/*
 * Shows the battery as a MeterWidget reading. The constructor reads the last battery broadcast
 * once. While the view is attached, a registered receiver passes each new broadcast to show, which
 * turns level and scale into a percent and a charging text.
 */
package desktop.CustomViews;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.widget.TextView;

import com.al.mansi.studio.winx.launcher.two.R;

/**
 * Desktop widget 10002: the battery charge in percent and whether it is charging, kept current
 * from the battery broadcasts while it is shown.
 */
public class BatteryWidget extends MeterWidget {
    private final BroadcastReceiver batteryReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            show(intent);
        }
    };

    public BatteryWidget(Context context) {
        super(context, "Battery");
        ((TextView) findViewById(R.id.meter_value)).setText("--");
        // Registering a null receiver only returns the last sticky battery intent without
        // subscribing, so the widget has a reading before it is attached.
        show(context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED)));
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The battery broadcast is sticky, so the receiver gets the current state at once.
        getContext().registerReceiver(batteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
    }

    @Override
    protected void onDetachedFromWindow() {
        // Pairs with the registration in onAttachedToWindow, because unregistering a receiver that
        // is not registered throws.
        getContext().unregisterReceiver(batteryReceiver);
        super.onDetachedFromWindow();
    }

    private void show(Intent battery) {
        if (battery == null) {
            return;
        }
        int level = battery.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        int scale = battery.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
        // A missing level or a zero scale leaves the previous text in place, which is "--" at
        // first.
        if (level < 0 || scale <= 0) {
            return;
        }
        // Integer percent: for example, level 45 of scale 50 gives 4500 / 50 = 90.
        int percent = level * 100 / scale;
        int status = battery.getIntExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_UNKNOWN);
        // A full battery is shown as Charging too.
        boolean charging = status == BatteryManager.BATTERY_STATUS_CHARGING || status == BatteryManager.BATTERY_STATUS_FULL;
        show(percent, charging ? "Charging" : "On battery");
    }
}

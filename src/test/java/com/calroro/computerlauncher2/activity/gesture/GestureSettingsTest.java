/*
 * Opens GestureSettings and checks its gesture list. It expects seven rows with the first showing
 * "Do nothing", and a row click that asks for a result with request code 53 and the gesture name.
 * After a binding is saved and a result comes back, the row's text must change.
 */
package com.calroro.computerlauncher2.activity.gesture;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.al.mansi.studio.winx.launcher.two.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import app.launcher.db.GestureDao;

@RunWith(RobolectricTestRunner.class)
public class GestureSettingsTest {

    /**
     * A RecyclerView creates view holders only during layout. The view is therefore measured and
     * laid out at 800 by 3000 px before the holder at pos is looked up, and the value text is read
     * from that holder's row.
     */
    private static String actionShown(RecyclerView rv, int pos) {
        rv.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 800, 3000);
        TextView value = rv.findViewHolderForAdapterPosition(pos).itemView.findViewById(R.id.tv_gesture_value);
        return value.getText().toString();
    }

    @Test
    public void listsTheGesturesAndShowsANewBindingOnReturn() {
        GestureSettings activity = Robolectric.buildActivity(GestureSettings.class).setup().get();
        RecyclerView rv = activity.findViewById(R.id.rv_gestures);
        assertEquals(7, rv.getAdapter().getItemCount());
        assertEquals("Do nothing", actionShown(rv, 0));

        rv.findViewHolderForAdapterPosition(0).itemView.performClick();
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(53, request.requestCode);
        assertEquals("Double tap", request.intent.getStringExtra("gesture_name"));

        // The binding is written straight to GestureDao before the result is delivered. The row
        // then showing "Refresh desktop" proves the list reloads its bindings when the result
        // comes back.
        new GestureDao().save("Double tap", "function", "Refresh desktop");
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, null);
        assertEquals("Refresh desktop", actionShown(rv, 0));
    }
}

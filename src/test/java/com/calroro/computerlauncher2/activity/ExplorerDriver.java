/*
 * Wraps MainActivity's explorer fragment so tests can read its address bar, list its rows by name,
 * tap buttons and pick entries from the "more" popup. Every lookup goes through the fragment in
 * fragment_container. Lists are forced through a measure and layout pass before their view holders
 * are read, and every tap is followed by idling the main looper, so callers see the explorer's
 * state after the tap has been handled.
 */
package com.calroro.computerlauncher2.activity;

import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.al.mansi.studio.winx.launcher.two.R;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

/** Drives the explorer the way a user does: rows, the "more" popup, buttons. */
public class ExplorerDriver {
    public final MainActivity main;

    public ExplorerDriver(MainActivity main) {
        this.main = main;
    }

    public HomeFragment fragment() {
        // Returns null whenever no HomeFragment is in fragment_container, and every other method
        // then fails.
        return (HomeFragment) main.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    /**
     * The address is the text of the et_my_computer field, for example "This PC" at the root or an
     * absolute folder path.
     */
    public String address() {
        return ((EditText) fragment().requireView().findViewById(R.id.et_my_computer)).getText().toString();
    }

    public RecyclerView files() {
        return layout(fragment().requireView().findViewById(R.id.rv_files));
    }

    /**
     * Reads each row's tv_file_name in adapter order, so the result follows the explorer's own
     * sort order.
     */
    public List<String> names() {
        RecyclerView rv = files();
        List<String> names = new ArrayList<>();
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
            names.add(((TextView) rv.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.tv_file_name)).getText().toString());
        }
        return names;
    }

    public View row(String name) {
        // A missing name gives index -1, which has no view holder, so the lookup fails with a null
        // pointer.
        return files().findViewHolderForAdapterPosition(names().indexOf(name)).itemView;
    }

    /** Opens the "more" popup and taps its option; returns the option labels it showed. */
    public List<String> more(int option) {
        click(R.id.btn_more);
        // The popup is looked up as the latest one the application shadow has recorded, so
        // btn_more must be clicked first.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        RecyclerView list = layout((RecyclerView) popup.getContentView());
        List<String> labels = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            labels.add(((TextView) list.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.tvLabel)).getText().toString());
        }
        // The labels are read before any option is tapped, so they describe the popup as it was
        // shown. A negative option only dismisses it.
        if (option >= 0) {
            list.findViewHolderForAdapterPosition(option).itemView.performClick();
        } else {
            popup.dismiss();
        }
        ShadowLooper.idleMainLooper();
        return labels;
    }

    public void click(int id) {
        fragment().requireView().findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    private static RecyclerView layout(RecyclerView rv) {
        // findViewHolderForAdapterPosition returns only bound rows, so a fixed 1080 × 4000 pass
        // binds every row that fits in that height. Rows below it would come back null.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 4000);
        return rv;
    }
}

/*
 * Shows WidgetSelectDialog over a real MainActivity with two packages, then works its
 * PackageListAdapter by building and clicking row views directly. Clicking a package that has
 * several providers expands it in place. Picking one provider must then report its minimum size to
 * the listener, record it in PackageItem.lastPicked and close the dialog. The listener writes into
 * the test's fields so the assertions can read the pick.
 */
package com.calroro.computerlauncher2.adapters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;

import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import com.calroro.computerlauncher2.activity.MainActivity;
import com.calroro.computerlauncher2.dialogs.WidgetSelectDialog;
import com.calroro.computerlauncher2.model.PackageItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;

import app.callback.WidgetSelectListener;

@RunWith(RobolectricTestRunner.class)
public class PackageListAdapterTest {

    /**
     * Set by the WidgetSelectListener callback, and left at 0 if nothing is picked.
     */
    private int pickedWidth, pickedHeight;

    /**
     * Builds an AppWidgetProviderInfo whose provider component and providerInfo use the same
     * package and class name. The class name also serves as the non-localized label, so each
     * provider row has text without resources.
     */
    private static AppWidgetProviderInfo provider(String pkg, String name, int minWidth, int minHeight) {
        AppWidgetProviderInfo info = new AppWidgetProviderInfo();
        info.provider = new ComponentName(pkg, name);
        info.minWidth = minWidth;
        info.minHeight = minHeight;
        ActivityInfo activityInfo = new ActivityInfo();
        activityInfo.packageName = pkg;
        activityInfo.name = name;
        activityInfo.nonLocalizedLabel = name;
        activityInfo.applicationInfo = new ApplicationInfo();
        activityInfo.applicationInfo.packageName = pkg;
        info.providerInfo = activityInfo;
        return info;
    }

    @Test
    public void aPackageWithSeveralWidgetsOpensAndOneOfThemIsPicked() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ArrayList<PackageItem> packages = new ArrayList<>();
        PackageItem clock = new PackageItem();
        clock.label = "Clock";
        clock.providers.add(provider("com.example.clock", "Analog", 100, 100));
        clock.providers.add(provider("com.example.clock", "Digital", 220, 80));
        packages.add(clock);
        PackageItem notes = new PackageItem();
        notes.label = "Notes";
        notes.providers.add(provider("com.example.notes", "Note", 150, 150));
        packages.add(notes);

        new WidgetSelectDialog(main, packages, new WidgetSelectListener() {
            @Override
            public void onWidgetSelect(int widgetWidth, int widgetHeight) {
                pickedWidth = widgetWidth;
                pickedHeight = widgetHeight;
            }
        }).showDialog();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The list is found by walking the dialog's decor view tree for the first ListView.
        ListView list = findList(dialog.getWindow().getDecorView());
        PackageListAdapter adapter = (PackageListAdapter) list.getAdapter();
        // Rows are made through the adapter with a throwaway parent, so clicks act on the
        // adapter's views without laying out the list.
        ViewGroup parent = new FrameLayout(main);
        assertEquals(2, adapter.getCount());

        // Clicking Clock, which has two providers, grows the count from 2 to 4, so position 2 is
        // Clock's second provider, Digital, at 220 by 80.
        adapter.getView(0, null, parent).performClick();
        assertEquals(4, adapter.getCount());
        adapter.getView(2, null, parent).performClick();
        // Runs whatever the click posted to the main looper before the checks.
        ShadowLooper.idleMainLooper();

        assertSame(clock.providers.get(1), PackageItem.lastPicked);
        assertEquals(220, pickedWidth);
        assertEquals(80, pickedHeight);
        assertFalse(dialog.isShowing());
    }

    /**
     * Depth-first search that returns the first ListView found, or null when the tree holds none.
     */
    private static ListView findList(View view) {
        if (view instanceof ListView) return (ListView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ListView list = findList(((ViewGroup) view).getChildAt(i));
                if (list != null) return list;
            }
        }
        return null;
    }
}

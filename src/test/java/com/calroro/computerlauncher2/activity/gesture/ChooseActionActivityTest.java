/*
 * Checks that ChooseActionActivity binds a named gesture to an action chosen on one of three
 * ViewPager pages: functions (0), apps (1) and shortcuts (2). Each test seeds LauncherApps and
 * opens the activity on a page with a gesture_name extra. It then lays the views out by hand so
 * RecyclerView rows exist and clicks one row. Finally it reads GestureDao for the stored type and
 * name and expects the activity to be finishing with RESULT_OK.
 */
package com.calroro.computerlauncher2.activity.gesture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.IncrementalStatesInfo;
import android.content.pm.LauncherActivityInfo;
import android.content.pm.LauncherActivityInfoInternal;
import android.content.pm.LauncherApps;
import android.content.pm.ShortcutInfo;
import android.os.Looper;
import android.os.Process;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.al.mansi.studio.winx.launcher.two.R;
import com.calroro.computerlauncher2.fragment.AppListFragment;
import com.calroro.computerlauncher2.fragment.AppThemeFragment;
import com.calroro.computerlauncher2.fragment.ShortcutsFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import app.launcher.db.GestureDao;
import app.launcher.db.GestureInfo;

@RunWith(RobolectricTestRunner.class)
public class ChooseActionActivityTest {

    /**
     * Registers a launchable activity for the current user with the shadow LauncherApps and
     * returns its LauncherActivityInfo, so callers can read its label or component. Unlike install
     * in the taskbar test, the activity class name is passed in rather than derived from the
     * package.
     */
    static LauncherActivityInfo addApp(String pkg, String cls, String label) {
        Context ctx = RuntimeEnvironment.getApplication();
        ActivityInfo ai = new ActivityInfo();
        ai.packageName = pkg;
        ai.name = cls;
        ai.nonLocalizedLabel = label;
        ai.applicationInfo = new ApplicationInfo();
        ai.applicationInfo.packageName = pkg;
        LauncherActivityInfoInternal internal = new LauncherActivityInfoInternal(ai, new IncrementalStatesInfo(false, 1f, 0L), Process.myUserHandle());
        LauncherActivityInfo info = ReflectionHelpers.callConstructor(LauncherActivityInfo.class,
                ClassParameter.from(Context.class, ctx), ClassParameter.from(LauncherActivityInfoInternal.class, internal));
        shadowOf((LauncherApps) ctx.getSystemService(Context.LAUNCHER_APPS_SERVICE)).addActivity(Process.myUserHandle(), info);
        return info;
    }

    /**
     * Switches to the page without animation and lays out the decor view, so the page's fragment
     * views exist before list() searches for them.
     */
    static ChooseActionActivity open(String gesture, int page) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChooseActionActivity.class).putExtra("gesture_name", gesture);
        ChooseActionActivity activity = Robolectric.buildActivity(ChooseActionActivity.class, intent).setup().get();
        ((ViewPager) activity.findViewById(R.id.vp_choose_action)).setCurrentItem(page, false);
        layout(activity.getWindow().getDecorView());
        return activity;
    }

    /**
     * Measures and lays out at exactly 800x3000 px, then idles the main looper so work posted
     * during layout runs. The tall height keeps every row of these short lists attached.
     */
    private static void layout(View v) {
        v.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 800, 3000);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Picks the fragment of the requested class from those the FragmentManager holds, since the
     * ViewPager keeps neighbouring pages alive too, and lays out its recycler. Throws
     * AssertionError when no fragment of that class was created.
     */
    static RecyclerView list(ChooseActionActivity activity, Class<? extends Fragment> page) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (page.isInstance(f)) {
                RecyclerView rv = f.getView().findViewById(R.id.recycler);
                layout(rv);
                return rv;
            }
        }
        throw new AssertionError("no page " + page.getSimpleName());
    }

    /**
     * Reads the stored row back by gesture name; if no row exists, info is null and the check
     * fails with a NullPointerException instead of an assertion message.
     */
    private static void assertBoundAndFinished(ChooseActionActivity activity, String gesture, String type, String name) {
        GestureInfo info = new GestureDao().getItemByGesture(gesture);
        assertEquals(type, info.gestureActionType);
        assertEquals(name, info.appName);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    @Test
    public void functionTabBindsAFunction() {
        // Pinch out already maps to the Themes function. Choosing item 7 on the function page
        // replaces it with Refresh desktop, and the table still holds one row, so saving updates
        // by gesture instead of adding a row.
        new GestureDao().save("Pinch out", "function", "Themes");
        ChooseActionActivity activity = open("Pinch out", 0);
        list(activity, AppThemeFragment.class).findViewHolderForAdapterPosition(7).itemView.performClick();
        assertBoundAndFinished(activity, "Pinch out", "function", "Refresh desktop");
        assertEquals(1, new GestureDao().getAll().size());
    }

    @Test
    public void appsTabListsEachAppOnceInOrderAndBindsOne() {
        addApp("org.zeta", "org.zeta.Main", "Zeta");
        // Zeta is added first, yet Alpha ends up at position 0, so the list is sorted by label.
        // Two items for two apps means none is repeated. The expected name is read back from
        // getLabel().
        String alpha = addApp("org.alpha", "org.alpha.Main", "Alpha").getLabel().toString();
        ChooseActionActivity activity = open("Swipe up", 1);
        RecyclerView rv = list(activity, AppListFragment.class);
        assertEquals(2, rv.getAdapter().getItemCount());
        rv.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertBoundAndFinished(activity, "Swipe up", "app", alpha);
        assertEquals("org.alpha", new GestureDao().getItemByGesture("Swipe up").pkg);
    }

    @Test
    public void shortcutsTabBindsAShortcut() {
        Context ctx = RuntimeEnvironment.getApplication();
        // The app is registered under the test application's own package so that the shortcut,
        // which takes its package from the builder's context, belongs to it; setActivity links the
        // shortcut to this Mail component.
        ComponentName main = addApp(ctx.getPackageName(), "org.example.Mail", "Mail").getComponentName();
        ShortcutInfo compose = new ShortcutInfo.Builder(ctx, "compose").setShortLabel("Compose")
                .setActivity(main).setIntent(new Intent(Intent.ACTION_VIEW)).build();
        shadowOf((LauncherApps) ctx.getSystemService(Context.LAUNCHER_APPS_SERVICE)).addDynamicShortcut(compose);

        ChooseActionActivity activity = open("Double tap", 2);
        RecyclerView apps = list(activity, ShortcutsFragment.class);
        assertEquals(1, apps.getAdapter().getItemCount());
        // The single app row holds its own nested rv_app_shortcut list, which must be laid out
        // separately before its first row can be clicked. The stored userId is the shortcut id
        // "compose".
        RecyclerView shortcuts = apps.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.rv_app_shortcut);
        layout(shortcuts);
        shortcuts.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertBoundAndFinished(activity, "Double tap", "shortcut", "Compose");
        assertEquals("compose", new GestureDao().getItemByGesture("Double tap").userId);
    }
}

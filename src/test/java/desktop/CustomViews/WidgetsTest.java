/*
 * Places, drags, resizes and removes widgets on page 0 through the same long-press menu and
 * touches a user would use, then checks the stored Widgets rows and the desktop views.
 * addAppWidget registers one Robolectric app-widget provider, adds a widget through menu entry 6,
 * and plants a child that either takes touches or lets them through. addLauncherWidget uses menu
 * entry 7 and a list position. touch either dispatches through the page's view tree or calls
 * onTouch directly. Every position is in page pixels.
 */
package desktop.CustomViews;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.al.mansi.studio.winx.launcher.two.R;
import com.calroro.computerlauncher2.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.util.DataSource;

import java.util.List;
import java.util.concurrent.TimeUnit;

import desktop.Menus.LongPressMenuTest;
import fenrovel.LauncherItem;
import folders.ViewItem;

@RunWith(RobolectricTestRunner.class)
public class WidgetsTest {

    private static MainActivity start() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        return main;
    }

    /**
     * Returns the desktop item for the widget id that has a built view, or null. Callers that read
     * .view need the widget to be shown already.
     */
    private static LauncherItem shown(MainActivity main, int widgetId) {
        for (LauncherItem item : main.desktopView.mViews) {
            if (item.widgetId == widgetId && item.view != null) return item;
        }
        return null;
    }

    private static View addLauncherWidget(MainActivity main, int index, int widgetId, int x, int y) {
        // Menu entry 7 at x, y opens the launcher widget list. Each caller passes the id its
        // chosen entry is stored under, for example index 1 with 10002.
        LongPressMenuTest.click(main, 7, x, y);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, index, index);
        ShadowLooper.idleMainLooper();
        return shown(main, widgetId).view;
    }

    private static String value(View widget) {
        return ((TextView) widget.findViewById(R.id.meter_value)).getText().toString();
    }

    /** A touch at page position x, y; it goes through the page's views when dispatched. */
    private static void touch(MainActivity main, int action, int x, int y, boolean dispatch) {
        DesktopView page = main.desktopView;
        MotionEvent event = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, x, y + main.taskbarHeight, 0);
        if (dispatch) {
            // The event is built at y plus the taskbar height for the onTouch path. It is shifted
            // back here, so the dispatched path receives the page position itself.
            event.offsetLocation(0, -main.taskbarHeight);
            page.dispatchTouchEvent(event);
        } else {
            page.onTouch(page, event);
        }
        // After every event, the page is drawn into a throwaway bitmap of its own size and the
        // looper is idled, so draw-time and posted work run before the next step.
        page.draw(new Canvas(Bitmap.createBitmap(page.getWidth(), page.getHeight(), Bitmap.Config.ARGB_8888)));
        ShadowLooper.idleMainLooper();
    }

    /** "System widget" from the long-press menu at x, y: a size × size px app widget (one provider); its content takes touches or not. */
    private static ViewItem addAppWidget(MainActivity main, int x, int y, int size, boolean contentTakesTouches) {
        AppWidgetProviderInfo info = new AppWidgetProviderInfo();
        info.provider = new ComponentName(main.getPackageName(), "Clock");
        info.minWidth = size;
        info.minHeight = size;
        // The provider is installed only on the first call in a test; later widgets reuse it.
        if (AppWidgetManager.getInstance(main).getInstalledProviders().isEmpty()) {
            shadowOf(AppWidgetManager.getInstance(main)).addInstalledProvider(info);
        }
        shadowOf(AppWidgetManager.getInstance(main)).setAllowedToBindAppWidgets(true);
        // The next allocated id is the number of Widgets rows on page 0 plus one: 1 for the first
        // widget, 2 for the second.
        shadowOf(main.widgetHost).setAppWidgetIdToAllocate(ViewItem.getAllPageData("Widgets", "ASC", 0).size() + 1);
        LongPressMenuTest.click(main, 6, x, y);
        // The chooser is a custom dialog view whose first child is the list. The view for entry 0
        // is built from the adapter and clicked, which picks the one provider.
        ViewGroup list = ShadowDialog.getLatestDialog().findViewById(androidx.appcompat.R.id.custom);
        ((android.widget.ListView) list.getChildAt(0)).getAdapter().getView(0, null, list).performClick();
        ShadowLooper.idleMainLooper();
        List<ViewItem> rows = ViewItem.getAllPageData("Widgets", "ASC", 0);
        ViewItem row = rows.get(rows.size() - 1);
        View widget = shown(main, row.widgetId).view;
        assertSame(main.desktopView, widget.getParent());
        View content = new View(main);
        // A clickable child stands for widget content that consumes touches, and a non-clickable
        // one for content that lets touches through, so drags can be tried both ways.
        content.setClickable(contentTakesTouches);
        ((LongPressWidgetView) ((LinearLayout) widget).getChildAt(0)).addView(content);
        ShadowLooper.idleMainLooper();
        return row;
    }

    /** A hold of the long-press time at from, then a move in two steps to to, and the lift there. */
    private static void drag(MainActivity main, int fromX, int fromY, int toX, int toY) throws InterruptedException {
        touch(main, MotionEvent.ACTION_DOWN, fromX, fromY, true);
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        // Both looper time and real time pass the hold, 600 ms and 350 ms, before the first move.
        Thread.sleep(350);
        touch(main, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, (fromY + toY) / 2, true);
        touch(main, MotionEvent.ACTION_MOVE, toX, toY, true);
        touch(main, MotionEvent.ACTION_UP, toX, toY, true);
    }

    private static void assertStoredAt(ViewItem row, int x, int y) {
        ViewItem stored = ViewItem.getPageWidget("Widgets", true, row.widgetId, 0);
        // x and y are compared as one string, so a failure shows both coordinates.
        assertEquals(x + "," + y, stored.xP + "," + stored.yP);
    }

    @Test
    public void anAppWidgetIsPlacedWhereLongPressedMovedByAHoldAndResized() throws Exception {
        MainActivity main = start();
        ViewItem row = addAppWidget(main, 100, 60, 120, true);
        assertTrue(row.isSystemWidget);
        assertStoredAt(row, 100, 60);

        drag(main, 110, 70, 90, 170);
        // The widget is held 10, 10 inside its corner (110 − 100, 70 − 60) and released at 90,
        // 170, so it is stored at 80, 160, keeping the grab point.
        assertStoredAt(row, 80, 160);
        // The widget now spans x 80 to 200 (80 plus 120 px), so this press is 5 px past its right
        // edge. Pulling it 65 px to the right stores a width of 190.
        touch(main, MotionEvent.ACTION_DOWN, 205, 200, true);
        touch(main, MotionEvent.ACTION_MOVE, 270, 200, true);
        touch(main, MotionEvent.ACTION_MOVE, 270, 200, true);
        touch(main, MotionEvent.ACTION_UP, 270, 200, true);
        assertEquals(190, ViewItem.getAllPageData("Widgets", "ASC", 0).get(0).widgetWidthDp);
    }

    /** On the 320 × 422 px page; each widget is held 40, 20 (30, 40) from its corner. */
    @Test
    public void appWidgetsKeepTheirGrabPointDraggedEitherWayAndOnlyTheDroppedOneMeetsRemove() throws Exception {
        MainActivity main = start();
        // Long-pressed near the bottom-right corner, the 100 px widget is pulled in to fit: 320 −
        // 100 = 220 and 422 − 100 = 322.
        ViewItem taking = addAppWidget(main, 315, 417, 100, true);
        assertStoredAt(taking, 220, 322);
        ViewItem notTaking = addAppWidget(main, 110, 300, 100, false);

        // Grabbed at 260, 342, which is 40, 20 into the widget at 220, 322, and released at 220,
        // 180, it lands at 180, 160. The other widget does not move.
        drag(main, 260, 342, 220, 180);
        assertStoredAt(taking, 180, 160);
        assertStoredAt(notTaking, 110, 300);
        // The widget whose content lets touches through drags the same way: grabbed 30, 40 into
        // 110, 300 and released at 100, 250, it lands at 70, 210.
        drag(main, 140, 340, 100, 250);
        assertStoredAt(notTaking, 70, 210);
        // Dragging back the other way keeps the same offsets: 250 − 40, 200 − 20, and below it 130
        // − 30, 270 − 40.
        drag(main, 220, 180, 250, 200);
        assertStoredAt(taking, 210, 180);
        drag(main, 100, 250, 130, 270);
        assertStoredAt(notTaking, 100, 230);
    }

    @Test
    public void meterWidgetsShowTheDevicesValues() {
        MainActivity main = start();
        // The device reports a battery at 57 of 100 and charging, 25 of 100 storage blocks free,
        // and 3,000,000 of 5,000,000 bytes of memory available.
        main.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 57)
                .putExtra(BatteryManager.EXTRA_SCALE, 100).putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_CHARGING));
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 100, 25, 25);
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        memory.totalMem = 5000000;
        memory.availMem = 3000000;
        shadowOf((ActivityManager) main.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);

        View battery = addLauncherWidget(main, 1, 10002, 100, 10);
        assertEquals("57%", value(battery));
        assertEquals("Charging", ((TextView) battery.findViewById(R.id.meter_detail)).getText().toString());
        // 75% is the used share of storage, (100 − 25) / 100. 40% is the used share of memory,
        // (5,000,000 − 3,000,000) / 5,000,000.
        assertEquals("75%", value(addLauncherWidget(main, 2, 10003, 100, 170)));
        assertEquals("40%", value(addLauncherWidget(main, 3, 10005, 100, 330)));
    }

    @Test
    public void musicWidgetPlaysTheDevicesSongsUntilReleased() {
        MainActivity main = start();
        ContentValues song = new ContentValues();
        song.put(MediaStore.Audio.Media.TITLE, "Tune");
        song.put(MediaStore.Audio.Media.IS_MUSIC, 1);
        Uri tune = main.getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, song);
        // ShadowMediaPlayer needs media info for a data source before it can prepare it, so the
        // inserted song's uri gets a 1000 ms track.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(main, tune), new ShadowMediaPlayer.MediaInfo(1000, 0));

        View music = addLauncherWidget(main, 4, 10007, 100, 10);
        TextView play = music.findViewById(R.id.music_play);
        play.performClick();
        assertEquals("Tune", ((TextView) music.findViewById(R.id.music_now_playing)).getText().toString());
        assertEquals("Pause", play.getText().toString());
        // Releasing the player from outside the widget must still reset the widget's button to
        // Play.
        main.mMusicWidget.releaseMediaPlayer();
        assertEquals("Play", play.getText().toString());
    }

    @Test
    public void launcherWidgetsArePlacedApartOnThePageAndEachDragsAloneKeepingItsGrabPoint() {
        MainActivity main = start();
        addLauncherWidget(main, 0, 10001, 315, 417);
        // Pressed near the bottom-right corner, the widget is stored at 170, 272, pulled back from
        // the press point so that it stays on the page.
        assertEquals(170, ViewItem.getPageWidget("Widgets", false, 10001, 0).xP);
        assertEquals(272, ViewItem.getPageWidget("Widgets", false, 10001, 0).yP);
        View battery = addLauncherWidget(main, 1, 10002, 100, 10);
        addLauncherWidget(main, 3, 10005, 100, 180);

        touch(main, MotionEvent.ACTION_DOWN, 110, 20, true);
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        touch(main, MotionEvent.ACTION_MOVE, 160, 30, true);
        touch(main, MotionEvent.ACTION_UP, 160, 30, true);
        // Held 10, 10 inside widget 10002 and released at 160, 30, it is stored at 150, 20. Widget
        // 10005 stays at 100, 180, so only the held widget moves.
        assertEquals(150, ViewItem.getPageWidget("Widgets", false, 10002, 0).xP);
        assertEquals(20, ViewItem.getPageWidget("Widgets", false, 10002, 0).yP);
        assertEquals(100, ViewItem.getPageWidget("Widgets", false, 10005, 0).xP);
        assertEquals(180, ViewItem.getPageWidget("Widgets", false, 10005, 0).yP);

        // The drop point is at the bottom of the page, 65 px left of its centre. Dropping there
        // removes widget 10002's row and view and clears main.batteryWidget, while widget 10005
        // keeps its place.
        int x = main.desktopView.getWidth() / 2 - 65;
        touch(main, MotionEvent.ACTION_DOWN, 160, 30, true);
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        touch(main, MotionEvent.ACTION_MOVE, x, main.desktopView.getHeight(), true);
        touch(main, MotionEvent.ACTION_UP, x, main.desktopView.getHeight(), true);
        assertNull(ViewItem.getPageWidget("Widgets", false, 10002, 0));
        assertEquals(-1, main.desktopView.indexOfChild(battery));
        assertNull(main.batteryWidget);
        assertEquals(100, ViewItem.getPageWidget("Widgets", false, 10005, 0).xP);
    }
}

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

    private static LauncherItem shown(MainActivity main, int widgetId) {
        for (LauncherItem item : main.desktopView.mViews) {
            if (item.widgetId == widgetId && item.view != null) return item;
        }
        return null;
    }

    private static View addLauncherWidget(MainActivity main, int index, int widgetId, int x, int y) {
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
            event.offsetLocation(0, -main.taskbarHeight);
            page.dispatchTouchEvent(event);
        } else {
            page.onTouch(page, event);
        }
        page.draw(new Canvas(Bitmap.createBitmap(page.getWidth(), page.getHeight(), Bitmap.Config.ARGB_8888)));
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void anAppWidgetIsPlacedWhereLongPressedMovedByAHoldAndResized() throws Exception {
        MainActivity main = start();
        AppWidgetProviderInfo info = new AppWidgetProviderInfo();
        info.provider = new ComponentName(main.getPackageName(), "Clock");
        info.minWidth = 120;
        info.minHeight = 80;
        shadowOf(AppWidgetManager.getInstance(main)).addInstalledProvider(info);
        shadowOf(AppWidgetManager.getInstance(main)).setAllowedToBindAppWidgets(true);
        LongPressMenuTest.click(main, 6, 100, 60);
        ViewGroup list = ShadowDialog.getLatestDialog().findViewById(androidx.appcompat.R.id.custom);
        ((android.widget.ListView) list.getChildAt(0)).getAdapter().getView(0, null, list).performClick();
        ShadowLooper.idleMainLooper();

        ViewItem row = ViewItem.getAllPageData("Widgets", "ASC", 0).get(0);
        assertTrue(row.isSystemWidget);
        assertEquals(100, row.xP);
        assertEquals(60, row.yP);
        View widget = shown(main, row.widgetId).view;
        assertSame(main.desktopView, widget.getParent());
        LongPressWidgetView hosted = (LongPressWidgetView) ((LinearLayout) widget).getChildAt(0);
        View content = new View(main);
        content.setClickable(true);
        hosted.addView(content);
        ShadowLooper.idleMainLooper();

        touch(main, MotionEvent.ACTION_DOWN, 110, 70, true);
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        Thread.sleep(350);
        touch(main, MotionEvent.ACTION_MOVE, 111, 71, true);
        touch(main, MotionEvent.ACTION_MOVE, 91, 171, true);
        touch(main, MotionEvent.ACTION_UP, 91, 171, true);
        row = ViewItem.getAllPageData("Widgets", "ASC", 0).get(0);
        assertEquals(80, row.xP);
        assertEquals(160, row.yP);

        touch(main, MotionEvent.ACTION_DOWN, 205, 200, true);
        touch(main, MotionEvent.ACTION_MOVE, 270, 200, true);
        touch(main, MotionEvent.ACTION_MOVE, 270, 200, true);
        touch(main, MotionEvent.ACTION_UP, 270, 200, true);
        assertEquals(190, ViewItem.getAllPageData("Widgets", "ASC", 0).get(0).widgetWidthDp);
    }

    @Test
    public void meterWidgetsShowTheDevicesValues() {
        MainActivity main = start();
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
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(main, tune), new ShadowMediaPlayer.MediaInfo(1000, 0));

        View music = addLauncherWidget(main, 4, 10007, 100, 10);
        TextView play = music.findViewById(R.id.music_play);
        play.performClick();
        assertEquals("Tune", ((TextView) music.findViewById(R.id.music_now_playing)).getText().toString());
        assertEquals("Pause", play.getText().toString());
        main.mMusicWidget.releaseMediaPlayer();
        assertEquals("Play", play.getText().toString());
    }

    @Test
    public void launcherWidgetsArePlacedApartAndEachDragsAloneKeepingItsGrabPoint() {
        MainActivity main = start();
        View battery = addLauncherWidget(main, 1, 10002, 100, 10);
        addLauncherWidget(main, 3, 10005, 100, 180);

        touch(main, MotionEvent.ACTION_DOWN, 110, 20, true);
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        touch(main, MotionEvent.ACTION_MOVE, 160, 30, true);
        touch(main, MotionEvent.ACTION_UP, 160, 30, true);
        assertEquals(150, ViewItem.getPageWidget("Widgets", false, 10002, 0).xP);
        assertEquals(20, ViewItem.getPageWidget("Widgets", false, 10002, 0).yP);
        assertEquals(100, ViewItem.getPageWidget("Widgets", false, 10005, 0).xP);
        assertEquals(180, ViewItem.getPageWidget("Widgets", false, 10005, 0).yP);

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

/*
 * Tests the menu opened by a long press on empty desktop space. Each grid entry is expected to
 * start the right screen with the right request code and slide animation, or to ask for a
 * permission, show a dialog, or set the wallpaper from a result. The static `click` helpers are
 * public so that other tests can open the same menu. The `RecordingWallpaperManager` shadow keeps
 * the last wallpaper bitmap in a static field, which the wallpaper tests read after delivering an
 * activity result.
 */
package desktop.Menus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.widget.GridView;

import com.al.mansi.studio.winx.launcher.two.R;
import com.calroro.computerlauncher2.activity.ColorsActivity;
import com.calroro.computerlauncher2.activity.LauncherSettingsActivity;
import com.calroro.computerlauncher2.activity.MainActivity;
import com.calroro.computerlauncher2.activity.ThemesActivity;
import com.calroro.computerlauncher2.background.WallpapersCategoryActivity;
import com.calroro.computerlauncher2.background.WallpapersCategoryActivityTest.RecordingWallpaperManager;
import com.github.dhaval2404.imagepicker.ImagePicker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import desktop.CustomViews.DesktopView;

/**
 * The wallpaper manager is replaced by a shadow that records the bitmap set as wallpaper.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = RecordingWallpaperManager.class)
public class LongPressMenuTest {

    /**
     * Builds and resumes a fresh activity, then idles 100 ms so posted setup work has run.
     */
    private static MainActivity start() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
        return main;
    }

    /** Long-press on empty desktop space and a click on the menu grid's entry. */
    public static void click(MainActivity main, int entry) {
        // Uses the horizontal centre, 20 px above the page's bottom edge, as the default press
        // point.
        click(main, entry, main.desktopView.getWidth() / 2, main.desktopView.getHeight() - 20);
    }

    /** The same, long-pressing at page position x, y. */
    public static void click(MainActivity main, int entry, int x, int y) {
        DesktopView page = main.desktopView;
        long now = SystemClock.uptimeMillis();
        // The DOWN event tells the page where the press is, and its y value includes
        // `taskbarHeight`. `onLongClick` is then called directly, so no looper time has to pass.
        page.onTouch(page, MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y + main.taskbarHeight, 0));
        page.onLongClick(page);
        GridView grid = page.findViewById(R.id.gv_long_press);
        // Clicks the grid entry at position `entry`, using the same value as its id.
        grid.performItemClick(null, entry, entry);
        ShadowLooper.idleMainLooper();
    }

    /**
     * Checks the target screen, its request code and the right-in enter animation, and returns the
     * recorded request so callers can read its extras.
     */
    private static IntentForResult opened(MainActivity main, int entry, Class<?> screen, int requestCode) {
        click(main, entry);
        IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(screen.getName(), started.intent.getComponent().getClassName());
        assertEquals(requestCode, started.requestCode);
        assertEquals(R.anim.anim_right_in, shadowOf(main).getPendingTransitionEnterAnimationResourceId());
        return started;
    }

    @Test
    public void themeEntriesOpenTheirScreens() {
        MainActivity main = start();
        // Entries 0 and 1 both open the themes screen, on tabs 0 and 1. Only entry 0 uses request
        // code 20, while entry 1 is expected with request code -1.
        assertEquals(0, opened(main, 0, ThemesActivity.class, 20).intent.getIntExtra("tab_pos", -1));
        assertEquals(1, opened(main, 1, ThemesActivity.class, -1).intent.getIntExtra("tab_pos", -1));
        opened(main, 2, ColorsActivity.class, 19);
        opened(main, 4, WallpapersCategoryActivity.class, 22);
    }

    @Test
    public void aPhotoFromTheCameraBecomesTheWallpaper() {
        MainActivity main = start();
        click(main, 3);
        IntentForResult camera = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // Entry 3 starts the camera with the image picker's request code.
        assertEquals(ImagePicker.REQUEST_CODE, camera.requestCode);

        Bitmap photo = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        // The camera result carries the bitmap in its "data" extra, and the same bitmap must be
        // what the wallpaper shadow recorded.
        shadowOf(main).receiveResult(camera.intent, Activity.RESULT_OK, new Intent().putExtra("data", photo));
        assertEquals(photo, RecordingWallpaperManager.wallpaper);
    }

    @Test
    public void galleryWithoutPermissionAsksForItFirst() {
        MainActivity main = start();
        click(main, 5);
        // Without storage permission, entry 5 first requests it with code 41 and starts no
        // gallery.
        assertEquals(41, shadowOf(main).getLastRequestedPermission().requestCode);
        assertEquals(MainActivity.STORAGE_PERMISSION[0], shadowOf(main).getLastRequestedPermission().requestedPermissions[0]);

        shadowOf(main.getApplication()).grantPermissions(MainActivity.STORAGE_PERMISSION);
        // The permission callback is called by hand with a granted result. It must then start the
        // gallery with request code 200.
        main.onRequestPermissionsResult(41, MainActivity.STORAGE_PERMISSION, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(200, shadowOf(main).getNextStartedActivityForResult().requestCode);
    }

    @Test
    public void aPictureFromTheGalleryBecomesTheWallpaper() {
        MainActivity main = start();
        shadowOf(main.getApplication()).grantPermissions(MainActivity.STORAGE_PERMISSION);
        click(main, 5);
        IntentForResult gallery = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, gallery.intent.getAction());
        assertEquals(200, gallery.requestCode);

        Uri picked = Uri.parse("content://media/external/images/media/7");
        // The recorded wallpaper is static and can hold a bitmap from an earlier test, so it is
        // cleared before the result is delivered.
        RecordingWallpaperManager.wallpaper = null;
        shadowOf(main).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(picked));
        // A Robolectric bitmap's description names its source, so this checks that the wallpaper
        // was decoded from the picked URI.
        assertTrue(shadowOf(RecordingWallpaperManager.wallpaper).getDescription().contains(picked.toString()));
    }

    @Test
    public void createFolderAndSettingsEntriesReachTheirDialogAndScreen() {
        MainActivity main = start();
        click(main, 11);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // The create-folder dialog from entry 11 is dismissed first so it does not interfere with
        // the next long press.
        ShadowDialog.getLatestDialog().dismiss();
        opened(main, 13, LauncherSettingsActivity.class, MainActivity.REQUEST_SETTINGS);
    }
}

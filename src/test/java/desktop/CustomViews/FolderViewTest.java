/*
 * Opens the folder window for Work, holding one app, and drives it with touches dispatched to its
 * FolderView. A tap must start the app and close the window. A long press must put the app menu
 * above the window, which stays open. openFolder also works out where the first icon's centre
 * lies, so the touches land on it without reading any child views.
 */
package desktop.CustomViews;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.al.mansi.studio.winx.launcher.two.R;
import com.calroro.computerlauncher2.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import fenrovel.LauncherItem;
import helpers.AppDataStore;

@RunWith(RobolectricTestRunner.class)
public class FolderViewTest {

    private MainActivity main;
    private View window;
    private FolderView folder;

    /** Opens the window of folder "Work" holding the app "Mail"; returns a point on its icon. */
    private float[] openFolder() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        AppDataStore.addToFolder("Work", new LauncherItem("Mail", "AppIcon", "com.mail", "com.mail.Main", false, 0));
        main.desktopView.createFolderWindow("Work");
        window = main.desktopView.appFolderWindow.getMenu();
        // 300 ms of looper time lets the window open and lay out, so the folder view has its width
        // for the sums below.
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        folder = window.findViewById(R.id.folderView);
        // Cells are 80 dp with 30 dp between them, and the row is centred. At a 400 px width and 1
        // px per dp: columns = 430 / 110 = 3, the row is 3 × 110 − 30 = 300 px wide, left = 50,
        // and the first icon's centre is at 90, 55.
        int cell = AppDataStore.convertDpToPixel(main, 80), spacing = AppDataStore.convertDpToPixel(main, 30);
        int columns = (folder.getWidth() + spacing) / (cell + spacing);
        int left = (folder.getWidth() - (columns * (cell + spacing) - spacing)) / 2;
        return new float[]{left + cell / 2f, spacing / 2f + cell / 2f};
    }

    private void touch(int action, float[] at) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, at[0], at[1], 0);
        folder.dispatchTouchEvent(event);
        event.recycle();
    }

    @Test
    public void tapOpensTheAppAndClosesTheWindow() {
        float[] icon = openFolder();

        touch(MotionEvent.ACTION_DOWN, icon);
        touch(MotionEvent.ACTION_UP, icon);

        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals("com.mail.Main", started.getComponent().getClassName());
        // -1 means the window view is no longer a child of the desktop.
        assertEquals(-1, main.desktopView.indexOfChild(window));
    }

    @Test
    public void longPressShowsTheAppMenuOverTheWindow() {
        float[] icon = openFolder();

        touch(MotionEvent.ACTION_DOWN, icon);
        // A second of looper time between the down and the up passes the long-press timeout.
        ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
        touch(MotionEvent.ACTION_UP, icon);

        assertNotNull(main.desktopView.appContextMenu);
        // A higher child index is drawn later, so the menu shows over the window.
        assertTrue(main.desktopView.indexOfChild(main.desktopView.appContextMenu.getMenu()) > main.desktopView.indexOfChild(window));
        assertTrue(main.desktopView.indexOfChild(window) >= 0);
    }
}

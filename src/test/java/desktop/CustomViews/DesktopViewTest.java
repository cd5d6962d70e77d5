/*
 * Drags desktop items with synthetic touches on real DesktopView pages, then reads the stored
 * ViewItem rows back to see where they landed. A drag here is a down, a long click, a move that
 * the page acts on after looper time passes, and an up. The tests cover carrying an item onto a
 * new page, the fifth page refusing to add a sixth, and a page built off screen keeping widgets
 * out of its grid.
 */
package desktop.CustomViews;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;

import com.calroro.computerlauncher2.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.concurrent.TimeUnit;

import folders.ViewItem;
import helpers.AppDataStore;

@RunWith(RobolectricTestRunner.class)
public class DesktopViewTest {

    private static void touch(DesktopView view, int action, int x, int y, MainActivity main) {
        // taskbarHeight is added to y, so callers can pass page positions such as a row's xP and
        // yP plus 10, and onTouch is called directly.
        MotionEvent event = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, x, y + main.taskbarHeight, 0);
        view.onTouch(view, event);
        event.recycle();
    }

    /**
     * A file folder held at the right edge of the last page goes to a new page; the folder icon
     * under the finger on the page it left does not take it.
     */
    @Test
    public void itemCarriedToTheNextPageIsStoredThere() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        DesktopView page = main.desktopViewPagerAdapter.views.get(0);
        // These are the empty cells of page 0 on the row of the page's first item. The leftmost
        // becomes the file folder Docs and the rightmost the app folder Work, so Work sits next to
        // the right edge.
        List<ViewItem> top = ViewItem.getItemByLabel("yP", String.valueOf(page.mViews.get(0).yP), "Desktop", "AppEmpty", 0);
        ViewItem docs = top.get(0), work = top.get(top.size() - 1);
        for (ViewItem cell : top) {
            if (cell.xP < docs.xP) docs = cell;
            if (cell.xP > work.xP) work = cell;
        }
        docs.type = "FileFolderIcon";
        docs.label = "Docs";
        docs.resIdName = "dir_icon";
        docs.save();
        work.type = "AppFolderIcon";
        work.label = "Work";
        work.resIdName = "folder_icon";
        work.save();
        page.refreshAppGrid();

        touch(page, MotionEvent.ACTION_DOWN, docs.xP + 10, docs.yP + 10, main);
        page.onLongClick(page);
        // Within 30 dp of the right side, and on the folder's (enlarged) drop box.
        int edge = work.xP + page.mViewSize + page.mViewSize / 3 - 3;
        // With mViewSize 60, the point is work.xP + 60 + 20 − 3 = work.xP + 77. That lies inside
        // Work's box widened by a third, and within 30 dp of the page's right side.
        assertTrue(page.getWidth() - edge < AppDataStore.convertDpToPixel(main, 30));
        touch(page, MotionEvent.ACTION_MOVE, edge, docs.yP + 10, main);
        // Holding at the edge for 600 ms of looper time turns the pager to page 1, and the up then
        // drops the item there.
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        assertEquals(1, main.view_pager_desktop.getCurrentItem());
        touch(page, MotionEvent.ACTION_UP, edge, docs.yP + 10, main);

        assertEquals(1, ViewItem.getItemByLabel("Docs", "Desktop", "FileFolderIcon", 1).size());
        assertTrue(ViewItem.getItemByLabel("Docs", "Desktop", "FileFolderIcon", 0).isEmpty());
        // Work stays empty: the drop went to the new page, not into the folder under the finger on
        // page 0.
        assertTrue(AppDataStore.getData("Work", "ASC", 0).isEmpty());
    }

    /** On the fifth of five pages an item held at the right edge stays there. */
    @Test
    public void itemHeldAtTheRightEdgeOfTheFifthPageStaysThere() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        // Four added pages make five, indexes 0 to 4, and Docs is then placed on page 4.
        for (int i = 0; i < 4; i++) AppDataStore.addPage(main);
        main.view_pager_desktop.setCurrentItem(4);
        main.addShortcut(new fenrovel.LauncherItem("Docs", "FileFolderIcon", "dir_icon", "/sdcard", 4));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        DesktopView page = main.desktopViewPagerAdapter.views.get(4);
        ViewItem docs = ViewItem.getItemByLabel("Docs", "Desktop", "FileFolderIcon", 4).get(0);

        touch(page, MotionEvent.ACTION_DOWN, docs.xP + 10, docs.yP + 10, main);
        page.onLongClick(page);
        touch(page, MotionEvent.ACTION_MOVE, page.getWidth() - 5, docs.yP + 10, main);
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        touch(page, MotionEvent.ACTION_UP, page.getWidth() - 5, docs.yP + 10, main);

        // The pager stays on index 4 with five pages, so holding at the edge added no sixth page,
        // and Docs is still stored on page 4.
        assertEquals(4, main.view_pager_desktop.getCurrentItem());
        assertEquals(5, main.desktopViewPagerAdapter.getCount());
        assertEquals(1, ViewItem.getItemByLabel("Docs", "Desktop", "FileFolderIcon", 4).size());
    }

    /**
     * A page laid out while another page shows gets one cell per grid place; its own widgets
     * stay out of the grid.
     */
    @Test
    public void pageLaidOutOffScreenKeepsItsWidgetsOutOfTheGrid() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        ViewItem widget = new ViewItem();
        widget.parentFolder = "Widgets";
        widget.type = "AppWidget";
        widget.widgetId = 10002;
        widget.isSystemWidget = false;
        widget.pageNo = 1;
        // The widget row for page 1 is saved before that page exists, so the page is laid out with
        // the row already present.
        widget.save();

        AppDataStore.addPage(main);

        assertEquals(0, main.view_pager_desktop.getCurrentItem());
        DesktopView second = main.desktopViewPagerAdapter.views.get(1);
        // Every grid place of the new page still has an empty-slot row, so the widget took no
        // cell, and the battery widget view was added to that page.
        assertEquals(second.totalGridSize, ViewItem.getEmptySlots("Desktop", 1).size());
        assertTrue(second.indexOfChild(main.batteryWidget) >= 0);
    }
}

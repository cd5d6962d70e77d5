/*
 * Tests AppDataStore's read and write paths against ViewItem rows, which are stored with an
 * activity running so the launcher's storage is ready. The tests cover grid loading, saving new
 * cells, copying an item to another page, adding an item to a folder, and removing a page. Each
 * test checks its result by reading rows back through ViewItem queries or AppDataStore.getData.
 */
package helpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.calroro.computerlauncher2.activity.MainActivity;
import com.calroro.computerlauncher2.util.AppPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;

import fenrovel.LauncherItem;
import folders.ViewItem;

@RunWith(RobolectricTestRunner.class)
public class AppDataStoreTest {

    /**
     * Creates and resumes the activity and drains the main looper, so the default desktop rows
     * exist before the test adds its own.
     */
    private MainActivity start() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        return main;
    }

    /**
     * Stores a bare row with only its folder, type, label and page set, and returns it so the test
     * can read its generated id.
     */
    private static ViewItem row(String parent, String type, String label, int page) {
        ViewItem row = new ViewItem();
        row.parentFolder = parent;
        row.type = type;
        row.label = label;
        row.pageNo = page;
        row.save();
        return row;
    }

    @Test
    public void gridDataHoldsThePageCellsAndItsWidgets() {
        start();
        ViewItem widget = row("Widgets", "AppWidget", "Battery", 0);
        row("Widgets", "AppWidget", "RAM", 1);

        // Only the widget row on page 0 should be added to page 0's desktop cells. The widget on
        // page 1 must not appear.
        ArrayList<LauncherItem> items = AppDataStore.getGridData("Desktop", "ASC", 1000, 0);

        int widgets = 0;
        for (LauncherItem item : items) {
            if (item.type.equals("AppWidget")) {
                widgets++;
                assertEquals((long) widget.getId(), item.mID);
            } else {
                assertEquals("Desktop", item.parentFolder);
            }
        }
        assertEquals(1, widgets);
        // The result holds every desktop row of page 0 plus exactly the one widget from that page.
        assertEquals(ViewItem.getAllPageData("Desktop", "ASC", 0).size() + 1, items.size());
    }

    @Test
    public void saveDataInsertsNewCellsAndKeepsTheirIds() {
        start();
        LauncherItem cell = new LauncherItem();
        cell.type = "AppEmpty";
        cell.xL = 10;
        cell.yL = 20;
        ArrayList<LauncherItem> items = new ArrayList<>();
        items.add(cell);

        // After saving, the new cell must carry the generated row id, and its yL must be stored on
        // page 2, the last argument.
        AppDataStore.saveData(items, true, 1, 2);

        assertNotEquals(-1, cell.mID);
        ViewItem stored = ViewItem.getAllPageData("Desktop", "ASC", 2).get(0);
        assertEquals(cell.mID, (long) stored.getId());
        assertEquals(20, stored.yL);
    }

    @Test
    public void copyBelongsToTheGivenPage() {
        LauncherItem item = new LauncherItem("Mail", "AppIcon", "com.mail", "com.mail.Main", false, 0);
        item.mID = 7;

        // Copying needs no activity. The copy gets the new page and keeps the id and `infoName`,
        // while the original keeps page 0.
        LauncherItem copy = AppDataStore.copyViewItem(item, 1);

        assertEquals(1, copy.pageNo);
        assertEquals(0, item.pageNo);
        assertEquals(7, copy.mID);
        assertEquals("com.mail.Main", copy.infoName);
    }

    @Test
    public void addToFolderStoresTheItemInsideTheFolder() {
        start();
        LauncherItem item = new LauncherItem("Mail", "AppIcon", "com.mail", "com.mail.Main", false, 0);

        AppDataStore.addToFolder("Work", item);

        // Reading folder "Work" returns the item with that folder set as its parent.
        ArrayList<LauncherItem> inFolder = AppDataStore.getData("Work", "ASC", 0);
        assertEquals(1, inFolder.size());
        assertEquals("Mail", inFolder.get(0).label);
        assertEquals("Work", inFolder.get(0).parentFolder);
    }

    @Test
    public void removingAPageMovesTheLaterPagesDown() {
        MainActivity main = start();
        // Adding a page must create a second page view and fill page 1 with empty slots.
        AppDataStore.addPage(main);
        assertEquals(2, main.desktopViewPagerAdapter.views.size());
        assertTrue(ViewItem.getEmptySlots("Desktop", 1).size() > 0);
        row("Desktop", "AppIcon", "Mail", 1);

        // After removal, the row saved on page 1 is found on page 0 and page 1 holds no rows, so
        // the later page's rows were renumbered down by one.
        AppDataStore.removePage(main);

        assertEquals(1, AppPreferences.getPageCount(main));
        assertEquals(1, main.desktopViewPagerAdapter.views.size());
        assertEquals(1, ViewItem.getItemByLabel("Mail", "Desktop", "AppIcon", 0).size());
        assertTrue(ViewItem.getAllPageData("Desktop", "ASC", 1).isEmpty());
    }
}

/*
 * Checks the persistence rules the DAOs depend on. Saving a loaded row updates it in place, and
 * boolean query arguments match the stored flags. getAll and the grid queries return rows in a
 * fixed order and count, deletes remove either the matching rows or all of them, and a bulk insert
 * is all-or-nothing. Every assertion reads data back through a fresh query instead of trusting the
 * objects that were just saved.
 */
package app.launcher.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

import folders.ViewItem;

/**
 * The ORM rules the DAOs rest on; the application class opens the database.
 */
@RunWith(RobolectricTestRunner.class)
public class DaoOrmTest {

    @Test
    public void savingALoadedRowUpdatesItById() {
        TaskBarAppDao dao = new TaskBarAppDao();
        dao.save("0", "Clock", "com.clock", "Main", false, true);
        dao.save("0", "Mail", "com.mail", "Main", false, true);
        TaskBarAppInfo clock = dao.getItemByName("Clock");
        clock.isLocked = true;
        // Saving the loaded object must update its row by id rather than add a third row, which
        // the size check of 2 below confirms.
        clock.save();

        assertEquals(2, dao.getAll().size());
        TaskBarAppInfo again = dao.getItem("com.clock", "Main");
        assertEquals(clock.getId(), again.getId());
        assertTrue(again.isLocked);
        // Only Clock's flag changed; Mail keeps the false it was saved with.
        assertEquals(false, dao.getItemByName("Mail").isLocked);
        // The arguments are gesture name, type and target name, and the lookup below goes by that
        // target.
        new GestureDao().save("Pinch in", "app", "Mail");
        assertEquals("Pinch in", new GestureDao().getItemByName("Mail").gestureName);
    }

    @Test
    public void booleanArgumentsMatchTheStoredFlag() {
        HiddenAppDao dao = new HiddenAppDao();
        dao.save("Mail", "com.mail", true);
        dao.save("Mail", "com.mail", false);
        // Deleting with false removes only the row stored with false, so the true row for the same
        // package survives.
        dao.deleteItem("com.mail", false);

        List<HiddenAppInfo> rows = dao.getAll();
        assertEquals(1, rows.size());
        assertTrue(rows.get(0).isCurrentUser);
        // No gesture row was saved, so the lookup returns null instead of throwing.
        assertNull(new GestureDao().getItemByGesture("Double tap"));
    }

    @Test
    public void rowsComeBackOrderedAndLimited() {
        RecentAppDao recent = new RecentAppDao();
        recent.save("", "A", "com.a", "Main", "app", 1, false, true);
        recent.save("", "C", "com.c", "Main", "app", 3, false, true);
        recent.save("", "B", "com.b", "Main", "app", 2, false, true);
        List<RecentAppInfo> apps = recent.getAll();
        // getAll orders by the sixth save argument, descending: 3, 2, 1 gives C, B, A.
        assertEquals("C", apps.get(0).name);
        assertEquals("A", apps.get(2).name);

        for (String label : new String[]{"one", "two", "three"}) {
            ViewItem item = new ViewItem();
            item.label = label;
            item.pageNo = 0;
            item.save();
        }
        // getGridData calls limit before orderBy.
        List<ViewItem> grid = ViewItem.getGridData("Desktop", "desc", 2, 0);
        // With desc and a limit of 2, only the last two saved items come back, in reverse save
        // order, and "one" drops out.
        assertEquals(2, grid.size());
        assertEquals("three", grid.get(0).label);
        assertEquals("two", grid.get(1).label);
        // Moves every item on page 0 to page 1, so all three are then found on page 1.
        ViewItem.updatePageNo(0, 1);
        assertEquals(3, ViewItem.getAllPageData("Desktop", "asc", 1).size());
    }

    @Test
    public void deleteRemovesMatchingRowsOrAll() {
        NamedPathDao dao = new NamedPathDao();
        dao.save("b", "/b");
        dao.save("a", "/a");
        dao.save("c", "/c");
        // Only the row with path /b goes, because the key is the path, not the name.
        dao.deleteItem("/b");

        List<PathItem> rows = dao.getAll();
        assertEquals(2, rows.size());
        // Rows come back sorted by name, not in the save order of b, a, c.
        assertEquals("a", rows.get(0).name);
        assertEquals("c", rows.get(1).name);
        dao.deleteAll();
        assertEquals(0, dao.getAll().size());
    }

    @Test
    public void bulkInsertCommitsOrRollsBackTheWholeBatch() {
        RecentAppDao dao = new RecentAppDao();
        RecentAppInfo app = new RecentAppInfo();
        app.name = "A";
        app.pkg = "com.a";
        // Inserting the same object twice gives two rows: each entry becomes a new row even though
        // both are one object.
        dao.bulkInsert(Arrays.asList(app, app));
        assertEquals(2, dao.getAll().size());

        try {
            dao.bulkInsert(Arrays.asList(app, null));
            fail();
        } catch (NullPointerException expected) {
            // the second row fails after the first was saved
        }
        // Still 2, so the first row of the failed batch was rolled back too.
        assertEquals(2, dao.getAll().size());
    }
}

/*
 * Keeps the recent-apps list as RecentAppInfo rows, each carrying an integer position that getAll
 * sorts on. Rows can be removed by package, by package plus isCurrentUser, or by position.
 * bulkInsert writes a whole list inside one transaction, while save inserts a single row. getAll
 * does not throw, because a failing query yields an empty list.
 */
package app.launcher.db;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;

import java.util.ArrayList;
import java.util.List;

public class RecentAppDao {
    /**
     * Copies userId, name, pkg, infoName, isApp, position and isCurrentUser from each input into a
     * fresh row.
     */
    public void bulkInsert(List<RecentAppInfo> list) {
        ActiveAndroid.beginTransaction();
        try {
            for (int i = 0; i < list.size(); i++) {
                RecentAppInfo g = new RecentAppInfo();
                g.userId = list.get(i).userId;
                g.name = list.get(i).name;
                g.pkg = list.get(i).pkg;
                g.infoName = list.get(i).infoName;
                g.isApp = list.get(i).isApp;
                g.position = list.get(i).position;
                g.isCurrentUser = list.get(i).isCurrentUser;
                g.save();
            }
            // Marked successful only after the loop finishes; an exception skips this line, and
            // endTransaction in finally then discards every save of the batch.
            ActiveAndroid.setTransactionSuccessful();
        } finally {
            ActiveAndroid.endTransaction();
        }
    }

    public List<RecentAppInfo> getAll() {
        try {
            // Highest position first, so rows at positions 3, 7 and 5 come back as 7, 5, 3.
            return new Select().from(RecentAppInfo.class).orderBy("position DESC").execute();
        } catch (Exception ignored) {
            return new ArrayList<>();
        }
    }

    /**
     * Sets every column except isApp, which stays false on rows saved this way.
     */
    public void save(String userId, String name, String packageName, String info, String type, int position, boolean isLocked, boolean isCurrentUser) {
        RecentAppInfo g = new RecentAppInfo();
        g.setRecentAppPackageTable(userId, name, packageName, info, type, position, isLocked, isCurrentUser);
        g.save();
    }

    public void deleteAll() {
        new Delete().from(RecentAppInfo.class).execute();
    }

    public void deleteItem(String packageName, boolean isCurrentUser) {
        new Delete().from(RecentAppInfo.class).where("Package = ? and isCurrentUser =?", packageName, isCurrentUser).execute();
    }

    public void deleteItemByPkg(String packageName) {
        new Delete().from(RecentAppInfo.class).where("Package = ?", packageName).execute();
    }

    /**
     * Removes every row holding that position; the other rows keep their numbers, so gaps can
     * appear in the sequence.
     */
    public void deleteItem(int position) {
        new Delete().from(RecentAppInfo.class).where("position = ?", position).execute();
    }

    /**
     * Returns only one row even if several share the package and flag.
     */
    public RecentAppInfo getItem(String packageName, boolean isCurrentUser) {
        return new Select().from(RecentAppInfo.class).where("Package = ? and isCurrentUser =?", packageName, isCurrentUser).executeSingle();
    }
}

/*
 * Persists start-menu entries as StartMenuAppInfo rows through ActiveAndroid, with batch and
 * single inserts, listing, lookups and deletes keyed by the Name, Package, Info, userId and
 * isCurrentUser columns. Each method builds and runs its own query, so no state is kept between
 * calls.
 */
package app.launcher.db;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;

import java.util.List;

public class StartMenuAppDao {
    public void bulkInsert(List<StartMenuAppInfo> collections) {
        // All inserts run in one transaction: if any save throws, setTransactionSuccessful is
        // skipped and endTransaction in the finally block discards every row written by this call;
        // an empty list commits nothing.
        ActiveAndroid.beginTransaction();
        try {
            //loop through the list and insert each row
            for (int i = 0; i < collections.size(); i++) {
                // insert row
                StartMenuAppInfo startMenuAppInfo = new StartMenuAppInfo();
                // Fields are copied into a fresh model so each save inserts a new row; isLocked,
                // color and resIdName are not copied and keep their defaults (false, null, null).
                startMenuAppInfo.userId = (collections.get(i).userId);
                startMenuAppInfo.name = (collections.get(i).name);
                startMenuAppInfo.pkg = (collections.get(i).pkg);
                startMenuAppInfo.infoName = (collections.get(i).infoName);
                startMenuAppInfo.isCurrentUser = collections.get(i).isCurrentUser;
                startMenuAppInfo.save();

            }
            ActiveAndroid.setTransactionSuccessful();
        } finally {
            ActiveAndroid.endTransaction();
        }
    }

    /**
     * Each call inserts a new row, so saving the same name twice leaves two rows, and
     * getItem(name) then returns only one of them.
     */
    public void save(String id, String name, String pkg, String infoName, boolean isLocked, boolean isCurrentUser, String _color, String _resIdName) {
        StartMenuAppInfo startMenuAppInfo = new StartMenuAppInfo();
        startMenuAppInfo.setStartMenuAppPackageTable(id, name, pkg, infoName, isLocked, isCurrentUser, _color, _resIdName);
        startMenuAppInfo.save();
    }

    /**
     * Works like the eight-argument save, except that resIdName is not passed in and is stored as
     * an empty string.
     */
    public void save(String id, String name, String pkg, String infoName, boolean isLocked, boolean isCurrentUser, String _color) {
        StartMenuAppInfo startMenuAppInfo = new StartMenuAppInfo();
        startMenuAppInfo.setStartMenuAppPackageTable(id, name, pkg, infoName, isLocked, isCurrentUser, _color);
        startMenuAppInfo.save();
    }

    public List<StartMenuAppInfo> getAll() {
        return new Select().from(StartMenuAppInfo.class).execute();
    }

    public void deleteAll() {
        new Delete().from(StartMenuAppInfo.class).execute();
    }

    public void deleteItem(String name) {
        new Delete().from(StartMenuAppInfo.class).where("Name = ?", name).execute();
    }

    public void deleteItem(String infoName, String id, boolean isCurrentUser) {
        new Delete().from(StartMenuAppInfo.class).where("Info = ? and userId =? and isCurrentUser =?", infoName, id, isCurrentUser).execute();
    }

    public StartMenuAppInfo getItem(String name) {
        return new Select().from(StartMenuAppInfo.class).where("Name = ?", name).executeSingle();
    }

    /**
     * Unlike getItem(name), returns every matching row as a list, since several rows may share a
     * package.
     */
    public List<StartMenuAppInfo> getItem(String pkg, boolean isCurrentUser) {
        return new Select().from(StartMenuAppInfo.class).where("Package = ? and isCurrentUser =?", pkg, isCurrentUser).execute();
    }

    public void deleteItem(String pkg, boolean isCurrentUser) {
        new Delete().from(StartMenuAppInfo.class).where("Package = ? and isCurrentUser =?", pkg, isCurrentUser).execute();
    }
}

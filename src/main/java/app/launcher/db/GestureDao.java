/*
 * Stores and queries gesture-to-action bindings as GestureInfo rows through ActiveAndroid query
 * builders. Each save overload builds a fresh GestureInfo, fills it with the matching
 * setGesturePackageTable overload and inserts it. Calling save twice for one gesture therefore
 * gives two rows. Lookups use the column names declared on GestureInfo, such as "gestureName",
 * "appName", "Package", "Info" and "isCurrentUser". The single-row getters return only one row
 * even when several match.
 */
package app.launcher.db;

import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;

import java.util.List;

public class GestureDao {
    /**
     * No ordering is applied, so rows come back in whatever order the database yields them.
     */
    public List<GestureInfo> getAll() {
        return new Select().from(GestureInfo.class).execute();
    }

    /**
     * pkg and infoName stay null, and userId, isLocked and isCurrentUser keep the defaults
     * GestureInfo declares ("", false, true).
     */
    public void save(String gestureName, String gestureActionType, String appName) {
        GestureInfo g = new GestureInfo();
        g.setGesturePackageTable(gestureName, gestureActionType, appName);
        g.save();
    }

    public void save(String gestureName, String gestureActionType, String appName, String pkg, String userId) {
        GestureInfo g = new GestureInfo();
        g.setGesturePackageTable(gestureName, gestureActionType, appName, pkg, userId);
        g.save();
    }

    /**
     * This is the only overload that sets every column, including infoName and both flags.
     */
    public void save(String userId, String gestureName, String gestureActionType, String appName, String pkg, String infoName, boolean isLocked, boolean isCurrentUser) {
        GestureInfo g = new GestureInfo();
        g.setGesturePackageTable(userId, gestureName, gestureActionType, appName, pkg, infoName, isLocked, isCurrentUser);
        g.save();
    }

    public GestureInfo getItem(String packageName, String infoName) {
        return new Select().from(GestureInfo.class).where("Package = ? and Info =?", packageName, infoName).executeSingle();
    }

    public GestureInfo getItem(String packageName, boolean isCurrentUser) {
        return new Select().from(GestureInfo.class).where("Package = ? and isCurrentUser =?", packageName, isCurrentUser).executeSingle();
    }

    /**
     * Any exception from the query is printed and turned into null, so a failed query looks the
     * same to callers as a missing gesture.
     */
    public GestureInfo getItemByGesture(String gesture) {
        try {
            return new Select().from(GestureInfo.class).where("gestureName = ?", gesture).executeSingle();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public void deleteItem(String packageName, boolean isCurrentUser) {
        new Delete().from(GestureInfo.class).where("Package = ? and isCurrentUser =?", packageName, isCurrentUser).execute();
    }

    public void deleteItemByGesture(String gesture) {
        // Removes every row bound to that gesture name, not just one.
        new Delete().from(GestureInfo.class).where("gestureName = ?", gesture).execute();
    }

    public void deleteItemByPkg(String pkg) {
        new Delete().from(GestureInfo.class).where("Package = ?", pkg).execute();
    }

    /**
     * Looks the row up by its appName column.
     */
    public GestureInfo getItemByName(String name) {
        return new Select().from(GestureInfo.class).where("appName = ?", name).executeSingle();
    }

    public GestureInfo getItemByPkg(String pkg) {
        // Matches on package alone, so rows for either isCurrentUser value or any info name
        // qualify, and only one of them is returned.
        return new Select().from(GestureInfo.class).where("Package = ?", pkg).executeSingle();
    }
}

/*
 * Keeps locked apps as LockedAppInfo rows. save inserts a new row on each call, so saving the same
 * package twice leaves two rows until a matching deleteItem removes both. getAll applies no
 * ordering.
 */
package app.launcher.db;

import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;

import java.util.List;

public class LockedAppDao {
    public List<LockedAppInfo> getAll() {
        return new Select().from(LockedAppInfo.class).execute();
    }

    public void save(String name, String packageName, boolean isCurrentUser) {
        LockedAppInfo g = new LockedAppInfo();
        g.setLockedAppPackageTable(name, packageName, isCurrentUser);
        g.save();
    }

    public void deleteAll() {
        new Delete().from(LockedAppInfo.class).execute();
    }

    public void deleteItem(String packageName, boolean isCurrentUser) {
        // Both package and flag must match; a row with the same package but the other
        // isCurrentUser value is kept.
        new Delete().from(LockedAppInfo.class).where("Package = ? and isCurrentUser =?", packageName, isCurrentUser).execute();
    }
}

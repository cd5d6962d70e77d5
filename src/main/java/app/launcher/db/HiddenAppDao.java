/*
 * Records hidden apps as HiddenAppInfo rows, inserting a new row on every save call. getAll
 * returns the rows unordered, and deleteAll empties the table. Single deletions are keyed by
 * package together with the isCurrentUser flag.
 */
package app.launcher.db;

import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;

import java.util.List;

public class HiddenAppDao {
    public List<HiddenAppInfo> getAll() {
        return new Select().from(HiddenAppInfo.class).execute();
    }

    public void save(String name, String packageName, boolean isCurrentUser) {
        HiddenAppInfo g = new HiddenAppInfo();
        g.setHiddenAppPackageTable(name, packageName, isCurrentUser);
        g.save();
    }

    public void deleteAll() {
        new Delete().from(HiddenAppInfo.class).execute();
    }

    public void deleteItem(String packageName, boolean isCurrentUser) {
        // Both conditions must match, so the same package can stay hidden under the other
        // isCurrentUser value.
        new Delete().from(HiddenAppInfo.class).where("Package = ? and isCurrentUser =?", packageName, isCurrentUser).execute();
    }
}

/*
 * Represents a row of the RecentAppInfo table describing one recent entry: label, package, info
 * name, type, lock state, owner userId and its slot in the list. position drives the descending
 * order in RecentAppDao.getAll. The Package and isCurrentUser pair is the key that DAO deletes and
 * looks rows up by.
 */
package app.launcher.db;

import annotation.Column;
import annotation.Table;

import com.activeandroid.Model;

@Table(name = "RecentAppInfo")
public class RecentAppInfo extends Model {

    /**
     * Sort key: larger values are listed first by RecentAppDao.getAll.
     */
    @Column(name = "position")
    public int position;

    @Column(name = "isApp")
    public boolean isApp;

    @Column(name = "Name")
    public String name;

    @Column(name = "Package")
    public String pkg;

    @Column(name = "Info")
    public String infoName;

    @Column(name = "type")
    public String type;

    @Column(name = "isLocked")
    public boolean isLocked;

    @Column(name = "userId")
    public String userId = "";

    @Column(name = "isCurrentUser")
    public boolean isCurrentUser = true;

    /**
     * userId comes first, then name and packageName; packageName is written to the field stored as
     * column "Package".
     */
    public void setRecentAppPackageTable(String userId, String name, String packageName, String info, String type, int position, boolean isLocked, boolean isCurrentUser) {
        this.userId = userId;
        this.name = name;
        this.pkg = packageName;
        this.infoName = info;
        this.type = type;
        this.position = position;
        this.isLocked = isLocked;
        this.isCurrentUser = isCurrentUser;
    }
}

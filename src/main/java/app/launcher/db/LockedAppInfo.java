/*
 * Represents a row of the LockedAppsInfo table holding one locked app's label, package and
 * current-user flag, assigned together through setLockedAppPackageTable.
 */
package app.launcher.db;

import annotation.Column;
import annotation.Table;

import com.activeandroid.Model;

@Table(name = "LockedAppsInfo")
public class LockedAppInfo extends Model {

    /**
     * The "Name" column holds the label; LockedAppDao filters on "Package" instead and never on
     * this column.
     */
    @Column(name = "Name")
    public String name;

    @Column(name = "Package")
    public String pkg;

    @Column(name = "isCurrentUser")
    public boolean isCurrentUser = true;

    public void setLockedAppPackageTable(String name, String pkg, boolean isCurrentUser) {
        this.name = name;
        this.pkg = pkg;
        this.isCurrentUser = isCurrentUser;
    }
}

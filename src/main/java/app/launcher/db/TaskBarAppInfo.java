/*
 * Maps one task-bar entry to a row of the TaskBarAppInfo table; the DAO fills it with
 * setTaskBarAppPackageTable and then saves it.
 */
package app.launcher.db;

import annotation.Column;
import annotation.Table;
import com.activeandroid.Model;

@Table(name = "TaskBarAppInfo")
public class TaskBarAppInfo extends Model {

    @Column(name = "userId")
    public String userId;

    @Column(name = "Name") // database field name for database table entry
    public String name;

    @Column(name = "Package")
    public String pkg;

    @Column(name = "Info")
    public String infoName;

    @Column(name = "isLocked")
    public boolean isLocked;

    @Column(name = "isCurrentUser")
    public boolean isCurrentUser;

    /**
     * New rows default to an empty userId, unlocked, and the current user, with name, package and
     * info null until set.
     */
    public TaskBarAppInfo() {
        super();
        userId = "";
        isLocked = false;
        isCurrentUser = true;
    }

    /**
     * Sets all six columns, replacing the constructor defaults.
     */
    public void setTaskBarAppPackageTable(String id, String _name, String _pkg, String info, boolean locked, boolean isCurrentUser) {
        this.userId = id;
        this.name = _name;
        this.pkg = _pkg;
        this.infoName = info;
        this.isLocked = locked;
        this.isCurrentUser = isCurrentUser;
    }

}

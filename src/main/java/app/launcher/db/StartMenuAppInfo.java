/*
 * Maps one start-menu entry to a row of the StartMenuAppInfo table, with two setters that fill
 * every column at once before the DAO saves the row.
 */
package app.launcher.db;

import annotation.Column;
import annotation.Table;
import com.activeandroid.Model;

@Table(name = "StartMenuAppInfo")
public class StartMenuAppInfo extends Model {

    // database table row

    @Column(name = "userId")
    public String userId;

    @Column(name = "Name")
    public String name;

    @Column(name = "Package")
    public String pkg;

    @Column(name = "Info")
    public String infoName;

    @Column(name = "isLocked")
    public boolean isLocked;

    @Column(name = "isCurrentUser")
    public boolean isCurrentUser;

    @Column(name = "color")
    public String color;

    @Column(name = "resourceId")
    public String resIdName;

    /**
     * Defaults for fields left unset: an empty userId, unlocked, and belonging to the current
     * user; color and resIdName stay null.
     */
    public StartMenuAppInfo() {
        userId = "";
        isLocked = false;
        isCurrentUser = true;
    }

    public void setStartMenuAppPackageTable(String id, String _name, String _pkg, String info, boolean locked, boolean isCurrentUser, String _color, String _resIdName) {
        this.userId = id;
        this.name = _name;
        this.pkg = _pkg;
        this.infoName = info;
        this.isLocked = locked;
        this.isCurrentUser = isCurrentUser;
        this.color = _color;
        this.resIdName = _resIdName;
    }

    /**
     * Sets resIdName to an empty string, not null, so rows saved through this overload differ from
     * bulk-inserted rows, where resIdName stays null.
     */
    public void setStartMenuAppPackageTable(String id, String _name, String _pkg, String info, boolean locked, boolean isCurrentUser, String _color) {
        this.userId = id;
        this.name = _name;
        this.pkg = _pkg;
        this.infoName = info;
        this.isLocked = locked;
        this.isCurrentUser = isCurrentUser;
        this.color = _color;
        this.resIdName = "";
    }

}

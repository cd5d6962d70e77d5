/*
 * Stores and queries task-bar entries as TaskBarAppInfo rows through ActiveAndroid, with one
 * self-contained query per method and no batch insert or transaction.
 */
package app.launcher.db;

import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;

import java.util.List;

public class TaskBarAppDao {
    /**
     * Always inserts a fresh row; nothing checks for an existing entry with the same package or
     * name.
     */
    public void save(String id, String name, String pkg, String infoName, boolean isLocked, boolean isCurrentUser) {
        TaskBarAppInfo taskBarAppInfo = new TaskBarAppInfo();
        taskBarAppInfo.setTaskBarAppPackageTable(id, name, pkg, infoName, isLocked, isCurrentUser);
        taskBarAppInfo.save();
    }

    public List<TaskBarAppInfo> getAll() {
        return new Select().from(TaskBarAppInfo.class).execute();
    }

    public void deleteAll() {
        new Delete().from(TaskBarAppInfo.class).execute();
    }

    public void deleteItem(String name) {
        new Delete().from(TaskBarAppInfo.class).where("Name = ?", name).execute();
    }

    /**
     * Removes every row with this package whatever its isCurrentUser value, whereas
     * deleteItem(pkg, isCurrentUser) narrows the match to one value.
     */
    public void deleteItemByPkg(String pkg) {
        new Delete().from(TaskBarAppInfo.class).where("Package = ?", pkg).execute();
    }

    public void deleteItem(String pkg, boolean isCurrentUser) {
        new Delete().from(TaskBarAppInfo.class).where("Package = ? and isCurrentUser =?", pkg, isCurrentUser).execute();
    }

    public List<TaskBarAppInfo> getItem(String pkg, boolean isCurrentUser) {
        return new Select().from(TaskBarAppInfo.class).where("Package = ? and isCurrentUser =?", pkg, isCurrentUser).execute();
    }

    public TaskBarAppInfo getItemByName(String name) {
        return new Select().from(TaskBarAppInfo.class).where("Name = ?", name).executeSingle();
    }

    /**
     * Matches on both Package and Info and returns a single row even if several match.
     */
    public TaskBarAppInfo getItem(String pkg, String info) {
        return new Select().from(TaskBarAppInfo.class).where("Package = ? and Info =?", pkg, info).executeSingle();
    }
}

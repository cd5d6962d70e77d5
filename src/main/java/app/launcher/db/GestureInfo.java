/*
 * Represents one row of the GestureDataInfo table: a gesture name, the action type it triggers and
 * the app it targets, mapped to columns by annotations on public fields. The three
 * setGesturePackageTable overloads fill progressively more fields. Any field an overload skips
 * keeps its initial value, which is why userId, isLocked and isCurrentUser carry defaults here.
 */
package app.launcher.db;

import annotation.Column;
import annotation.Table;

import com.activeandroid.Model;

@Table(name = "GestureDataInfo")
public class GestureInfo extends Model {

    @Column(name = "gestureName")
    public String gestureName;
    @Column(name = "gestureActionType")
    public String gestureActionType;

    @Column(name = "appName")
    public String appName;

    @Column(name = "userId")
    public String userId = "";

    @Column(name = "isLocked")
    public boolean isLocked = false;
    @Column(name = "isCurrentUser")
    public boolean isCurrentUser = true;

    /**
     * Stored under the column "Package", which is the name GestureDao's where clauses use, rather
     * than the field name.
     */
    @Column(name = "Package")
    public String pkg;

    /**
     * Stored as column "Info". Only the eight-argument setter fills it, so rows saved through the
     * shorter overloads leave it null.
     */
    @Column(name = "Info")
    public String infoName;


    public void setGesturePackageTable(String gestureName, String gestureActionType, String appName) {
        this.gestureName = gestureName;
        this.gestureActionType = gestureActionType;
        this.appName = appName;
    }

    public void setGesturePackageTable(String gestureName, String gestureActionType, String appName, String pkg, String userId) {
        this.gestureName = gestureName;
        this.gestureActionType = gestureActionType;
        this.appName = appName;
        this.pkg = pkg;
        this.userId = userId;
    }

    /**
     * userId comes first here, while the other overloads start with gestureName, so callers must
     * keep this argument order.
     */
    public void setGesturePackageTable(String userId, String gestureName, String gestureActionType, String appName, String pkg, String infoName, boolean isLocked, boolean isCurrentUser) {
        this.userId = userId;
        this.gestureName = gestureName;
        this.gestureActionType = gestureActionType;
        this.appName = appName;
        this.pkg = pkg;
        this.infoName = infoName;
        this.isLocked = isLocked;
        this.isCurrentUser = isCurrentUser;
    }
}

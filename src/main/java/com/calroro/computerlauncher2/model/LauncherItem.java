/*
 * Describes one item a launcher can show, with six constructors that each fill a different subset
 * of public fields. Whatever a constructor skips stays at its default: userId and time are empty
 * strings and other strings are null unless set.
 */
package com.calroro.computerlauncher2.model;

public class LauncherItem {

    public String userId="";
    public String infoName;
    public String name; // display name
    public String type;
    public int imageid;
    public String pkg;
    public boolean isHidden;
    public boolean isLocked;
    public boolean isCurrentUser;
public String icon;
public String time="";
    /**
     * Told apart from the four-string constructor below only by the int in third place; this one
     * sets imageid and leaves infoName null.
     */
    public LauncherItem(String name, String type, int imageid, String pkg) {
        this.name = name;
        this.type = type;
        this.imageid = imageid;
        this.pkg = pkg;
    }
    public LauncherItem(String name, String type, String pkg, String infoName) {
        this.name = name;
        this.type = type;
        this.pkg = pkg;
        this.infoName = infoName;
    }
    public LauncherItem(String name,String type,String pkg) {
        this.name = name;
        this.type = type;
        this.pkg = pkg;
    }
    /**
     * Leaves type null, unlike every other constructor, and stores imageid.
     */
    public LauncherItem(String name, int imageid, String pkg) {
        this.name = name;
        this.imageid = imageid;
        this.pkg = pkg;
    }

    public LauncherItem(String userId, String name, String type, String pkg, String infoName, boolean isHidden, boolean isLocked, boolean isCurrentUser) {
        this.userId = userId;
        this.name = name;
        this.type = type;
        this.pkg = pkg;
        this.infoName = infoName;
        this.isHidden = isHidden;
        this.isLocked = isLocked;
        this.isCurrentUser = isCurrentUser;
    }

    /**
     * Sets icon and time but not infoName, isHidden or isLocked, which stay null and false.
     */
    public LauncherItem(String userId, String name, String type, String pkg, String icon, String time, boolean isCurrentUser) {
        this.userId = userId;
        this.name = name;
        this.type = type;
        this.pkg = pkg;
        this.icon = icon;
        this.time = time;
        this.isCurrentUser = isCurrentUser;
    }

}

/*
 * Describes one entry within a named section, carrying a display name, a package, lock and user
 * flags, a color and a resource name, or an image URL. Three constructors fill different subsets.
 * Unset fields keep their defaults: userId empty, isLocked false, isCurrentUser true, others null.
 */
package com.calroro.computerlauncher2.model;

public class SectionEntry {

    public String color;
    public String name; // display name
    public String pkg;
    public boolean isLocked = false;
    public boolean isCurrentUser = true;
    public String infoName;
    public String resIdName;
    public String userId = "";
    public String sectionName;
    public String imageUrl;
    public SectionEntry(String userId, String name, String pkg, String infoName, boolean isLocked, boolean isCurrentUser, String resIdName, String color, String sectionName)
    {

        this.userId = userId;
        this.name = name;
        this.pkg = pkg;
        this.infoName = infoName;
        this.isLocked = isLocked;
        this.isCurrentUser = isCurrentUser;
        this.resIdName = resIdName;
        this.color = color;
        this.sectionName = sectionName;

    }
    /**
     * Omits userId and isCurrentUser, so entries built here keep userId empty and isCurrentUser
     * true.
     */
    public SectionEntry(String name,String pkg,String infoName,boolean isLocked ,String resIdName,String color,String sectionName)
         {
             this.name = name;
             this.pkg = pkg;
             this.infoName = infoName;
             this.isLocked = isLocked;
             this.resIdName = resIdName;
             this.color = color;
             this.sectionName = sectionName;

         }
    /**
     * Only constructor that sets imageUrl; infoName, resIdName and color stay null.
     */
    public SectionEntry(String name, String pkg,String imageUrl ,String sectionName)
    {
        this.name = name;
        this.pkg = pkg;
        this.imageUrl = imageUrl;
        this.sectionName = sectionName;

    }

}

/*
 * Holds the name, path and item count of one folder, set once through the constructor.
 */
package com.calroro.computerlauncher2.model;

/**
 * One folder of a group: its name, its path and how many items it holds.
 */
public class FolderEntry {
    public String name;
    public String path;
    public int count;

    public FolderEntry(String name, String path, int count) {
        this.name = name;
        this.path = path;
        this.count = count;
    }
}

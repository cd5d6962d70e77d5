/*
 * A setting's name paired with the index of its row in the quick-access list.
 */
package com.calroro.computerlauncher2.model;

/**
 * One settings search result: the setting's name and its position in the quick-access list.
 */
public class SettingsSearchItem {
    public String name;
    public int pos;

    public SettingsSearchItem(String name, int pos) {
        this.name = name;
        this.pos = pos;
    }
}

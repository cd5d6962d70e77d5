/*
 * Pairs one AppDetail with its list of ShortcutInfo entries; the constructor stores both
 * references as given, and the getters hand back those same objects.
 */
package com.calroro.computerlauncher2.model;

import android.content.pm.ShortcutInfo;

import java.util.List;

public class AppWithShortcuts {
     public AppDetail appDetail;
    public  List<ShortcutInfo> shortcutInfoList;

    public AppWithShortcuts(AppDetail appDetail, List<ShortcutInfo> shortcutInfoList) {
        this.appDetail = appDetail;
        this.shortcutInfoList = shortcutInfoList;
    }

    // Getter methods
    public AppDetail getAppDetail() {
        return appDetail;
    }

    public List<ShortcutInfo> getShortcutInfoList() {
        return shortcutInfoList;
    }
}

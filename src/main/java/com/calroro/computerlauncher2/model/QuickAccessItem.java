/*
 * Pairs a drawable with a label for one quick-access row.
 */
package com.calroro.computerlauncher2.model;

import android.graphics.drawable.Drawable;

/**
 * One row of the settings quick-access list: its icon and its name.
 */
public class QuickAccessItem {
    public Drawable image;
    public String name;

    public QuickAccessItem(Drawable image, String name) {
        this.image = image;
        this.name = name;
    }
}

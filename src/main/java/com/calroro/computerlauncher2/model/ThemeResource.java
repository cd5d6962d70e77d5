/*
 * Pairs a resource name string with an int resource id; the constructor stores both unchanged.
 */
package com.calroro.computerlauncher2.model;

public class ThemeResource {
    public String themResIdName;
    public int resId;

    public ThemeResource(String themResIdName, int resId) {
        this.themResIdName = themResIdName;
        this.resId = resId;
    }
}

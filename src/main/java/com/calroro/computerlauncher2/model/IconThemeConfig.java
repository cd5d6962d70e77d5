/*
 * Holds icon theme settings as public fields; icon_size_factor stays 0 unless assigned.
 */
package com.calroro.computerlauncher2.model;

public class IconThemeConfig {
    public String front_panel;
    public String icon_mask;
    public String icon_tint;
    public float icon_size_factor = 0;
}

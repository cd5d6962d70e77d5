/*
 * Reads the gallery folder name from the private "wallpapers" preferences file, giving "Walls"
 * whenever the "gallery_name" key has never been written.
 */
package com.calroro.computerlauncher2.background;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Wallpaper settings: the name of the Pictures sub-folder saved wallpapers go to.
 */
public class PreferenceStore {
    private static final String DEFAULT_GALLERY_NAME = "Walls";
    private final SharedPreferences prefs;

    public PreferenceStore(Context context) {
        prefs = context.getSharedPreferences("wallpapers", Context.MODE_PRIVATE);
    }

    public String getGalleryName() {
        return prefs.getString("gallery_name", DEFAULT_GALLERY_NAME);
    }
}

/*
 * Gson model of one category; entries with a null id or name are dropped, the name fills the list,
 * and the id goes into the album path.
 */
package com.calroro.computerlauncher2.background;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One wallpaper category of the "category" list; its album is "/wallpapers/album_<id>.json".
 */
public class CategoryItem implements Serializable {
    @SerializedName("id")
    String id;

    @SerializedName("name")
    String name;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}

/*
 * Gson model of one album entry; the activity keeps only entries whose image and thumb_image are
 * both non-null, and builds the full-image address from the trimmed image name.
 */
package com.calroro.computerlauncher2.background;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One wallpaper of an album reply: file names under the server's "/wallpapers/images/" of the full
 * image ("image") and of its thumbnail ("thumb_image").
 */
public class AlbumImage implements Serializable {
    @SerializedName("id")
    String id;

    @SerializedName("image")
    String image;

    @SerializedName("thumb_image")
    String thumb_image;

    public String getId() {
        return id;
    }

    public String getImage() {
        return image;
    }

    public String getThumb_image() {
        return thumb_image;
    }
}

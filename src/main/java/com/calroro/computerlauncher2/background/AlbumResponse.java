/*
 * Gson-mapped response with a status string and an AlbumImage list, read from the "status" and
 * "album_images" keys. Gson leaves a field null when its key is missing, and the getters return
 * the stored list itself.
 */
package com.calroro.computerlauncher2.background;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class AlbumResponse implements Serializable
{
    @SerializedName("status")
    String status;

    @SerializedName("album_images")
    ArrayList<AlbumImage> album_images;

    public ArrayList<AlbumImage> getAlbum_images() {
        return album_images;
    }

    public String getStatus() {
        return status;
    }

    public void setAlbum_images(ArrayList<AlbumImage> album_images) {
        this.album_images = album_images;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}

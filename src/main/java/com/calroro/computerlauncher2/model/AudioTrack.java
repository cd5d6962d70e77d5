/*
 * Holds the details of one audio track: an id, artist, title, a data string, a display name and a
 * duration. The only constructor sets all six fields. Each field has a plain getter and setter, so
 * an instance can be changed in place after it is built.
 */
package com.calroro.computerlauncher2.model;

public class AudioTrack {

    private long mId;
    private String mArtist;
    private String mTitle;
    private String mData;
    private String mDisplayName;
    private long mDuration = 0;

    /**
     * Parameters follow the field declaration order; since mArtist, mTitle, mData and mDisplayName
     * are all strings, swapped arguments still compile.
     */
    public AudioTrack(long mId, String mArtist, String mTitle, String mData, String mDisplayName, long mDuration) {
        this.mId = mId;
        this.mArtist = mArtist;
        this.mTitle = mTitle;
        this.mData = mData;
        this.mDisplayName = mDisplayName;
        this.mDuration = mDuration;
    }


    public String getmArtist() {
        return mArtist;
    }

    public String getmData() {
        return mData;
    }

    public String getmDisplayName() {
        return mDisplayName;
    }

    public long getmDuration() {
        return mDuration;
    }

    public long getmId() {
        return mId;
    }

    public String getmTitle() {
        return mTitle;
    }

    public void setmArtist(String mArtist) {
        this.mArtist = mArtist;
    }

    public void setmData(String mData) {
        this.mData = mData;
    }

    public void setmDisplayName(String mDisplayName) {
        this.mDisplayName = mDisplayName;
    }

    public void setmDuration(long mDuration) {
        this.mDuration = mDuration;
    }

    public void setmId(long mId) {
        this.mId = mId;
    }

    public void setmTitle(String mTitle) {
        this.mTitle = mTitle;
    }
}

/*
 * Holds one launchable app entry and lets it travel between Android components as a Parcelable.
 * Four constructors each fill a different subset of fields. The Parcel constructor rebuilds an
 * object that writeToParcel flattened, and CREATOR is the hook the framework calls to do so. The
 * read and write must list the same fields in the same order, because a Parcel carries no field
 * names.
 */
package com.calroro.computerlauncher2.model;

import android.os.Parcel;
import android.os.Parcelable;

public class AppDetail implements Parcelable {

    public String label; // Name of the application
    public String rename; // renaming name of selected app

    public String activityInfoName; // Class Name of the activity
    public String pkg;
    /**
     * Defaults to -1, which the no-arg constructor and the next two constructors leave in place;
     * only the nine-argument constructor or a Parcel sets it.
     */
    public long mID = -1; //_id of the application
    public String userId = "";
    public int pageNo;
    public String resIdName;
    public boolean isSorted;
    public boolean isHidden;
    public boolean isLocked;
    public boolean isSelected = false;
    public boolean isCurrentUser = true;

    public AppDetail() {
    }

    /**
     * Takes its strings in the order userId, label, pkg, activityInfoName, while the next
     * constructor starts with pkg; both accept plain strings, so swapped arguments compile and
     * land in the wrong fields.
     */
    public AppDetail(String userId, String label, String pkg, String activityInfoName, boolean isLocked, boolean isCurrentUser) {
        this.userId = userId;
        this.label = label;
        this.pkg = pkg;
        this.activityInfoName = activityInfoName;
        this.isLocked = isLocked;
        this.isCurrentUser = isCurrentUser;
    }

    public AppDetail(String pkg, String label, String activityInfoName, String userId, boolean isCurrentUser, boolean isLocked, String resIdName) {
        this.pkg = pkg;
        this.label = label;
        this.activityInfoName = activityInfoName;
        this.userId = userId;
        this.isCurrentUser = isCurrentUser;
        this.isLocked = isLocked;
        this.resIdName = resIdName;
    }


    public AppDetail(long mID, String userId, String label, String pkg, String activityInfoName, boolean isHidden, boolean isLocked, boolean isCurrentUser, int pageNo) {
        this.mID = mID;
        this.userId = userId;
        this.label = label;
        this.pkg = pkg;
        this.activityInfoName = activityInfoName;
        this.isHidden = isHidden;
        this.isLocked = isLocked;
        this.isCurrentUser = isCurrentUser;
        this.pageNo = pageNo;

    }

    /**
     * Reads fields in exactly the order writeToParcel wrote them; each boolean comes back true for
     * any nonzero byte.
     */
    protected AppDetail(Parcel in) {
        mID = in.readLong();
        userId = in.readString();
        label = in.readString();
        pkg = in.readString();
        activityInfoName = in.readString();
        resIdName = in.readString();
        isSorted = in.readByte() != 0;
        isHidden = in.readByte() != 0;
        isLocked = in.readByte() != 0;
        isSelected = in.readByte() != 0;
        isCurrentUser = in.readByte() != 0;
        pageNo = in.readInt();
        rename = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * A new field must be written here and read at the same position in the Parcel constructor;
     * otherwise every later read picks up the wrong bytes.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(mID);
        dest.writeString(userId);
        dest.writeString(label);
        dest.writeString(pkg);
        dest.writeString(activityInfoName);
        dest.writeString(resIdName);
        dest.writeByte((byte) (isSorted ? 1 : 0));
        dest.writeByte((byte) (isHidden ? 1 : 0));
        dest.writeByte((byte) (isLocked ? 1 : 0));
        dest.writeByte((byte) (isSelected ? 1 : 0));
        dest.writeByte((byte) (isCurrentUser ? 1 : 0));
        dest.writeInt(pageNo);
        dest.writeString(rename);
    }

    public static final Creator<AppDetail> CREATOR = new Creator<AppDetail>() {
        @Override
        public AppDetail createFromParcel(Parcel in) {
            return new AppDetail(in);
        }

        @Override
        public AppDetail[] newArray(int size) {
            return new AppDetail[size];
        }
    };
}

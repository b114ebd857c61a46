/*
 * Carries a tag or circle (id, name and checked flag) as a Parcelable, so it can travel in an
 * Intent or a Bundle.
 */
package com.ixnevex.matrixnum.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A tag or a circle: its id, its name and whether the user has checked it.
 */
public class GroupResp implements Parcelable {
    public int id;
    public String name;
    public boolean isChecked;

    public GroupResp() {
    }

    /**
     * Reads in the same order writeToParcel() writes. The flag travels as a byte: 1 for checked, 0
     * otherwise.
     */
    protected GroupResp(Parcel in) {
        id = in.readInt();
        name = in.readString();
        isChecked = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(name);
        dest.writeByte((byte) (isChecked ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Lets Android rebuild single instances and arrays from a Parcel.
     */
    public static final Creator<GroupResp> CREATOR = new Creator<GroupResp>() {
        @Override
        public GroupResp createFromParcel(Parcel in) {
            return new GroupResp(in);
        }

        @Override
        public GroupResp[] newArray(int size) {
            return new GroupResp[size];
        }
    };
}

/*
 * Gson model that is also Parcelable, writing id and then share_url and reading them back in that
 * same order.
 */
package com.pelnelix.ventures.tm_qing_news.pojo;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * 资讯关联的直播
 */
public class LiveModuleInfo implements Parcelable {
    @SerializedName("id")
    public int id;
    @SerializedName("share_url")
    public String share_url;

    public LiveModuleInfo() {
    }

    /**
     * The read order must match writeToParcel exactly, int before string. Swapping either side
     * would read the string as the int and break both fields.
     */
    protected LiveModuleInfo(Parcel in) {
        id = in.readInt();
        share_url = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(share_url);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android looks up this static CREATOR field by name to rebuild instances, and arrays of them,
     * from a Parcel.
     */
    public static final Creator<LiveModuleInfo> CREATOR = new Creator<LiveModuleInfo>() {
        @Override
        public LiveModuleInfo createFromParcel(Parcel in) {
            return new LiveModuleInfo(in);
        }

        @Override
        public LiveModuleInfo[] newArray(int size) {
            return new LiveModuleInfo[size];
        }
    };
}

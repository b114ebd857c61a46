/*
 * Parcelable subclass of Information.Attachment. It writes the inherited videoId, videoSrc and
 * type in that order and reads them back in the same order.
 */
package com.pelnelix.ventures.tm_qing_news.pojo;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 资讯关联的视频或音频 (type 2 为音频); 字段在 Information.Attachment
 */
public class VideoInfo extends Information.Attachment implements Parcelable {

    public VideoInfo() {
    }

    /**
     * Only these three fields travel through a Parcel. The int, string, int order must match
     * writeToParcel, or values shift into the wrong fields.
     */
    protected VideoInfo(Parcel in) {
        videoId = in.readInt();
        videoSrc = in.readString();
        type = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(videoId);
        dest.writeString(videoSrc);
        dest.writeInt(type);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android looks up this CREATOR field to rebuild VideoInfo instances from a Parcel.
     */
    public static final Creator<VideoInfo> CREATOR = new Creator<VideoInfo>() {
        @Override
        public VideoInfo createFromParcel(Parcel in) {
            return new VideoInfo(in);
        }

        @Override
        public VideoInfo[] newArray(int size) {
            return new VideoInfo[size];
        }
    };
}

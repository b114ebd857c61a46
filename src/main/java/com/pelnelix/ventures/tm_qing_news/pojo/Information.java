/*
 * Gson-mapped news item that can also move between Android components as a Parcelable. Gson fills
 * the annotated fields from JSON. writeToParcel and the Parcel constructor copy the same subset of
 * fields in one fixed order, and CREATOR rebuilds instances from that stream. Nested advert,
 * live-module and video objects are parcelled through their own CREATOR or class loader.
 */
package com.pelnelix.ventures.tm_qing_news.pojo;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Information implements Parcelable {
    @SerializedName("information_id")
    public int informationId;
    @SerializedName("information_title")
    public String informationTitle;
    @SerializedName("information_img")
    public String informationImg;

    @SerializedName("top")
    public int top;
    @SerializedName("key_words")
    public String keyWords;
    @SerializedName("tag")
    public String tagWords;
    @SerializedName("banner_used_type")
    public int bannerUsedType;
    /**
     * Comma-separated image URLs; LocationTrackFragment picks its row layout from how many entries
     * this holds.
     */
    @SerializedName("thumbnail")
    public String thumbnail;
    @SerializedName("time")
    public String time;
    @SerializedName("used_id")
    public int used_id;
    @SerializedName("intro")
    public String intro;
    @SerializedName("resource")
    public String resource;
    @SerializedName("title")
    public String title;
    @SerializedName("is_adv")
    public int isAdv;
    @SerializedName("banner_module_name")
    public String bannerModuleName;
    @SerializedName("banner_used_id")
    public int bannerUsedId;
    @SerializedName("content")
    public String content;
    @SerializedName("theme_color")
    public String themeColor;
    @SerializedName("url")
    public String url;
    @SerializedName("h5url")
    public String h5url;
    @SerializedName("state_time")
    public String stateTime;
    @SerializedName("scan_num_front")
    public int scanNumFront;

    @SerializedName("type")
    public int type;
    @SerializedName("banner_used_title")
    public String bannerusedTitle;
    @SerializedName("style")
    public String style; //判断显示图片个数如果为一张。就是左图右字
    @SerializedName("module_info")
    public LiveModuleInfo moduleInfo;
    @SerializedName("video_info")
    public VideoInfo videoInfo;
    @SerializedName("module_name")
    public String moduleName;

    @SerializedName("class_name")
    public String className;
    @SerializedName("create_user")
    public String createUser;
    /**
     * Mapped from the key data, which holds this item's list of adverts.
     */
    @SerializedName("data")
    public List<AdvertisResp> advertisResps;

    @SerializedName("define_num")
    public String defineNum;
    public InformationExtend informationExtend;


    /**
     * Reads fields in exactly the order writeToParcel wrote them. A Parcel carries no field names,
     * so adding, removing or reordering a read without the matching write shifts every later value
     * and corrupts the object.
     */
    protected Information(Parcel in) {
        top = in.readInt();
        createUser = in.readString();
        defineNum = in.readString();
        stateTime = in.readString();
        scanNumFront = in.readInt();
        used_id = in.readInt();
        informationId = in.readInt();
        informationTitle = in.readString();
        informationImg = in.readString();
        thumbnail = in.readString();
        keyWords = in.readString();
        tagWords = in.readString();
        intro = in.readString();
        url = in.readString();
        content = in.readString();
        resource = in.readString();
        bannerUsedId = in.readInt();
        type = in.readInt();
        bannerModuleName = in.readString();
        bannerUsedType = in.readInt();
        moduleName = in.readString();
        bannerusedTitle = in.readString();
        time = in.readString();
        h5url = in.readString();
        style = in.readString();
        isAdv = in.readInt();
        title = in.readString();
        className = in.readString();
        // Returns null when a null list was written; otherwise it returns a new list of
        // AdvertisResp built by that class's CREATOR.
        advertisResps = in.createTypedArrayList(AdvertisResp.CREATOR);
        // The class loader lets the Parcel instantiate LiveModuleInfo and VideoInfo; null is read
        // back when null was written.
        moduleInfo = in.readParcelable(LiveModuleInfo.class.getClassLoader());
        videoInfo = in.readParcelable(VideoInfo.class.getClassLoader());
    }

    /**
     * Used by Gson and by callers that build items by hand; every field starts at its Java
     * default.
     */
    public Information() {

    }

    /**
     * Writes the parcelled fields in the order the Parcel constructor reads them. A new field must
     * go at the same position in both methods.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(top);
        dest.writeString(createUser);
        dest.writeString(defineNum);
        dest.writeString(stateTime);
        dest.writeInt(scanNumFront);
        dest.writeInt(used_id);
        dest.writeInt(informationId);
        dest.writeString(informationTitle);
        dest.writeString(informationImg);
        dest.writeString(thumbnail);
        dest.writeString(keyWords);
        dest.writeString(tagWords);
        dest.writeString(intro);
        dest.writeString(url);
        dest.writeString(content);
        dest.writeString(resource);
        dest.writeInt(bannerUsedId);
        dest.writeInt(type);
        dest.writeString(bannerModuleName);
        dest.writeInt(bannerUsedType);
        dest.writeString(moduleName);
        dest.writeString(bannerusedTitle);
        dest.writeString(time);
        dest.writeString(h5url);
        dest.writeString(style);
        dest.writeInt(isAdv);
        dest.writeString(title);
        dest.writeString(className);
        dest.writeTypedList(advertisResps);
        dest.writeParcelable(moduleInfo, flags);
        dest.writeParcelable(videoInfo, flags);
    }

    /**
     * Returns 0 because no file descriptors are written into the parcel.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * 视频或音频附件: videoInfo 的字段
     */
    public static class Attachment {
        @SerializedName("video_id")
        public int videoId;
        @SerializedName("video_src")
        public String videoSrc;
        @SerializedName("type")
        public int type;
    }

    /**
     * Android looks up this field by its exact name CREATOR when unparcelling Information,
     * including inside lists and nested parcels.
     */
    public static final Creator<Information> CREATOR = new Creator<Information>() {
        @Override
        public Information createFromParcel(Parcel in) {
            return new Information(in);
        }

        @Override
        public Information[] newArray(int size) {
            return new Information[size];
        }
    };
}

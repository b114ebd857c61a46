/*
 * Photo set data: a title and a list of photos, each with an image url and a caption.
 * TMNewsPhotosActivity pages through them.
 */
package com.pelnelix.ventures.tm_qing_news.pojo;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 图集: 标题与各图的地址和说明
 */
public class Photos {
    @SerializedName("title")
    public String title;
    @SerializedName("photos")
    public List<Photo> photos;

    public static class Photo {
        @SerializedName("url")
        public String url;
        @SerializedName("caption")
        public String caption;
    }
}

/*
 * Read-only Gson model of one recommended item. Its private fields are set from the JSON and
 * exposed only through getters.
 */
package com.pelnelix.ventures.tm_qing_news.pojo;

import com.google.gson.annotations.SerializedName;

/**
 * 推荐内容; itemType 1 H5, 2 图集, 4 视频
 */
public class RecommendInfo {
    @SerializedName("item_id")
    private int itemId;
    @SerializedName("item_type")
    private int itemType;
    @SerializedName("title")
    private String title;
    @SerializedName("url")
    private String url;
    @SerializedName("cover_url")
    private String coverUrl;
    @SerializedName("resource")
    private String resource;
    // 秒
    @SerializedName("publish_time")
    private long publishTime;

    public int getItemId() {
        return itemId;
    }

    public int getItemType() {
        return itemType;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public String getResource() {
        return resource;
    }

    /**
     * Returns the value as stored, still in seconds.
     */
    public long getPublishTime() {
        return publishTime;
    }
}

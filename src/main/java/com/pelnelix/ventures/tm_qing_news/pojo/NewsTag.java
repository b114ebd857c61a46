/*
 * Tag model holding a long id and the display name taken from show_name.
 */
package com.pelnelix.ventures.tm_qing_news.pojo;

import com.google.gson.annotations.SerializedName;

/**
 * 资讯分类标签
 */
public class NewsTag {
    @SerializedName("id")
    public long id;
    @SerializedName("show_name")
    public String showName;
}

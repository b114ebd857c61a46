/*
 * Paged list response. Its list holds the items, and totalPage is the count that
 * TMNewsListMoreActivity compares its page number against to stop loading more.
 */
package com.pelnelix.ventures.tm_qing_news.pojo;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 分页的资讯列表
 */
public class InformationRes extends BaseResult {
    @SerializedName("data")
    public Page page;

    public static class Page {
        @SerializedName("list")
        public List<Information> list;
        @SerializedName("total_page")
        public int totalPage;
    }
}

/*
 * Response whose data object holds a list of Information items and the total page count, with code
 * and msg inherited from BaseResult.
 */
package com.pelnelix.ventures.tm_qing_news.pojo;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 地方新闻: 一个城市的资讯, 分页
 */
public class CityInformationRes extends BaseResult {
    @SerializedName("data")
    public Data data;

    public static class Data {
        @SerializedName("informations")
        public List<Information> informations;
        @SerializedName("total_page")
        public int totalPage;
    }
}

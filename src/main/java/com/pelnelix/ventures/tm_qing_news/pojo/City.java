/*
 * Gson model of one city, mapping city_code and city_name from the JSON.
 */
package com.pelnelix.ventures.tm_qing_news.pojo;

import com.google.gson.annotations.SerializedName;

/**
 * 可切换的城市 (地方新闻)
 */
public class City {
    @SerializedName("city_code")
    public String cityCode;
    @SerializedName("city_name")
    public String cityName;
}

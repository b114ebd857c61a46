/*
 * Response nesting data, weather and now_weather, where temperature and weather are plain strings.
 * Any level is null if the JSON omits it, so readers must check each step.
 */
package com.pelnelix.ventures.tm_qing_news.pojo;

import com.google.gson.annotations.SerializedName;

/**
 * 天气
 */
public class WeatherRes extends BaseResult {
    @SerializedName("data")
    public DataBean dataBean;

    public static class DataBean {
        @SerializedName("weather")
        public Weather weather;
    }

    public static class Weather {
        @SerializedName("now_weather")
        public NowWeather nowWeather;
    }

    public static class NowWeather {
        @SerializedName("temperature")
        public String temperature;
        @SerializedName("weather")
        public String weather;
    }
}

package com.pelbelio.news.mobile.live_xm.pojo;

import com.google.gson.annotations.SerializedName;

/**
 * 应用配置 (api/app/getAppConfig?type=1 的 data)
 */
public class AppConfig {
    public int config_id;
    @SerializedName("config_json")
    public Config config;

    /** config_json; 短视频页只等它到达, 不读其中的键 */
    public static class Config {
    }
}

package com.pelnelix.ventures.tm_qing_news.pojo;

import com.google.gson.annotations.SerializedName;

/**
 * 服务 (fcfind): 标题, 页面 (网页地址或 Fragment 类名) 与参数
 */
public class ServiceInfo {
    @SerializedName("title")
    public String title;
    @SerializedName("url")
    public String url;
    @SerializedName("param")
    public String param;
}

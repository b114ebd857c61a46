/*
 * Wraps a MenuResp under "data", with code and msg inherited from BaseResult.
 */
package com.pelnelix.ventures.tm_qing_news.pojo;

import com.google.gson.annotations.SerializedName;

/**
 * 发布菜单的返回
 */
public class PublishMenuRes extends BaseResult {
    @SerializedName("data")
    public MenuResp menuResp;
}

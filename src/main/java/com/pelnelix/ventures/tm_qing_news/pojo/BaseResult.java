/*
 * Holds the code and msg fields that the response classes extending it inherit from the JSON.
 */
package com.pelnelix.ventures.tm_qing_news.pojo;

import com.google.gson.annotations.SerializedName;

/**
 * 接口返回的公共部分: code 200/201 表示成功
 */
public class BaseResult {
    @SerializedName("code")
    public int code;
    @SerializedName("msg")
    public String msg;
}

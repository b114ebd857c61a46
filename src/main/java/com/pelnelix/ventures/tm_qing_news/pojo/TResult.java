/*
 * Generic response whose data field takes the type argument, so TResult<String> would map "data"
 * as a string.
 */
package com.pelnelix.ventures.tm_qing_news.pojo;

import com.google.gson.annotations.SerializedName;

/**
 * 数据在 "data" 下的返回
 */
public class TResult<T> extends BaseResult {
    @SerializedName("data")
    public T data;
}

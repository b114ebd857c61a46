/*
 * Response whose data is a list of key/value string pairs, exposed only through getters.
 */
package com.pelnelix.ventures.tm_qing_news.pojo;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 模块设置, 键值对列表
 */
public class MatrixConfig extends BaseResult {
    @SerializedName("data")
    private List<DataBean> data;

    /**
     * Returns the stored list itself, not a copy, and it is null when the JSON has no data field.
     */
    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        @SerializedName("key")
        private String key;
        @SerializedName("value")
        private String value;

        public String getKey() {
            return key;
        }

        public String getValue() {
            return value;
        }
    }
}

/*
 * Plain holder of one string, plantId.
 */
package com.pelnelix.ventures.tm_qing_news.pojo;

/**
 * 服务页面的参数
 */
public class ServiceConfigResp {
    public String plantId;
}

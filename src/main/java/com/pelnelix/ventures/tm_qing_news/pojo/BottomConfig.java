/*
 * Plain holder for a few settings: a flag kept as a string, a float line spacing and three plate
 * ids stored as strings.
 */
package com.pelnelix.ventures.tm_qing_news.pojo;

/**
 * 基础配置 (TMSharedPUtil.getTMBaseConfigString) 里资讯模块读取的部分
 */
public class BottomConfig {
    public String isQingHai;
    public float textLineSpace;
    public String plateId;
    public String plateId2;
    public String plateId3;
}

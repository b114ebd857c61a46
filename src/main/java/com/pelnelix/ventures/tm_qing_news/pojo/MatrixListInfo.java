package com.pelnelix.ventures.tm_qing_news.pojo;

/**
 * 推荐的融媒体号 (Plate.matrixListInfos 的元素)
 */
public class MatrixListInfo {
}

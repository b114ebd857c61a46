/*
 * Layout data that TMNewsListMoreActivity attaches to each item when it shows a plate in grid
 * style.
 */
package com.pelnelix.ventures.tm_qing_news.pojo;

/**
 * 宫格样式的资讯在组里的位置与宽高比
 */
public class InformationExtend {
    public int posInGroup;
    public int row;
    public float widthHeight;
}

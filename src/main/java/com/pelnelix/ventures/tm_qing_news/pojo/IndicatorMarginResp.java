/*
 * Plain holder of two integer margins, left and right.
 */
package com.pelnelix.ventures.tm_qing_news.pojo;

/**
 * 子栏目标题的左右间距
 */
public class IndicatorMarginResp {
    public int leftMargin;
    public int rightMargin;
}

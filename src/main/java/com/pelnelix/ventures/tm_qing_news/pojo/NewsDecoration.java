package com.pelnelix.ventures.tm_qing_news.pojo;

/**
 * 列表里的分隔
 */
public class NewsDecoration {
}

package com.pelnelix.ventures.tm_qing_news.pojo;

/**
 * 列表里的第二种分隔
 */
public class NewsDecoration2 {
}

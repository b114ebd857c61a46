/*
 * Lets inner pages ask the news home to scroll to a position, smoothly or not, and to change its
 * title.
 */
package com.pelnelix.ventures.tm_qing_news.callback;

/**
 * 资讯首页 (含子栏目) 给其中页面的回调
 */
public interface TMNewsMainCallback {
    void scrollItem(int position, boolean smooth);

    void refreshTitle(String title);
}

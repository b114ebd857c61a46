package com.pelnelix.ventures.tm_qing_news.callback;

/**
 * 直接承载资讯页的 Activity: 页面要求关闭时 (如取消输入授权码) 调用
 */
public interface TMNewsNavigateCallback {
    void finishNavigate();
}

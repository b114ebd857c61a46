package com.pelnelix.ventures.tm_qing_news.adapter;

/**
 * 列表里的视频播放器共用的播放标记 (GSYVideoManager 的 play tag)
 */
public class BaseVideoViewHolder {
    public static String TAG = "tm_qing_news_list_video";
}

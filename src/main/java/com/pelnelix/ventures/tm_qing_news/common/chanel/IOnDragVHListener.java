/*
 * Lets a dragged channel holder react when dragging starts and when it ends.
 */
package com.pelnelix.ventures.tm_qing_news.common.chanel;

/**
 * 被拖动的频道: 开始与结束
 */
public interface IOnDragVHListener {
    void onItemSelected();

    void onItemFinish();
}

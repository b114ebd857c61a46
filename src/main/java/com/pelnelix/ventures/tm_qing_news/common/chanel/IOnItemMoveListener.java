/*
 * Receives the adapter positions of each step as a dragged channel passes another.
 */
package com.pelnelix.ventures.tm_qing_news.common.chanel;

/**
 * 拖动中频道的位置变化
 */
public interface IOnItemMoveListener {
    void onItemMove(int fromPosition, int toPosition);
}

/*
 * Picks one video player in a horizontally scrolling RecyclerView and starts it automatically once
 * scrolling stops. onScroll records how many items are visible, and an idle scroll state leads
 * through playVideo to auto. auto scans that many children for a view with playId that is fully
 * visible across its width and is in the normal or error state, then posts its start 400 ms later
 * on a handler. When the delay ends, the player starts only if its horizontal center on screen
 * lies between rangeLeft and rangeRight. onScroll must have been fed before the idle event,
 * otherwise visibleCount is still 0 and no child is scanned.
 */
package com.pelnelix.ventures.tm_qing_news.common;

import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;

import com.shuyu.gsyvideoplayer.video.base.GSYBaseVideoPlayer;

public class HorizontalScrollCalculatorHelper {

    /**
     * 首个可视的位置
     */
    private int firstVisible = -1;
    /**
     * 当前可视的最后的位置
     */
    private int lastVisible = 0;
    /**
     * 当前可视的总个数
     */
    private int visibleCount = 0;
    /**
     * 延时处理
     */
    private Handler playHandler = new Handler();
    /**
     * 播放延时
     */
    private PlayRunnable runnable;
    /**
     * 指定的view范围最左
     */
    private int rangeLeft;
    /**
     * 指定的view范围右
     */
    private int rangeRight;
    /**
     * View id looked up inside each child to find its player.
     */
    private int playId;

    /**
     * @param playId     播放视频view的id
     * @param rangeLeft  指定的view范围最左
     * @param rangeRight 指定的view范围右
     */
    public HorizontalScrollCalculatorHelper(int playId, int rangeLeft, int rangeRight) {
        this.playId = playId;
        this.rangeLeft = rangeLeft;
        this.rangeRight = rangeRight;
    }

    /**
     * 滑动时调用
     *
     * @param recyclerView RecyclerView
     * @param newState     滑动状态
     */
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {

        switch (newState) {
            case RecyclerView.SCROLL_STATE_IDLE:
                playVideo(recyclerView);
                break;
            default:
                break;
        }
    }

    /**
     * 滚动时调用
     *
     * @param firstVisibleItem 首个可视的位置
     * @param lastVisibleItem  当前可视的最后的位置
     * @param visibleItemCount 当前可视的总个数
     */
    public void onScroll(int firstVisibleItem, int lastVisibleItem, int visibleItemCount) {
        // Updates are skipped while the first visible position is unchanged, so lastVisible and
        // visibleCount keep their earlier values even if only the count changed.
        if (firstVisible == firstVisibleItem) {
            return;
        }
        firstVisible = firstVisibleItem;
        lastVisible = lastVisibleItem;
        visibleCount = visibleItemCount;
    }

    /**
     * 滑动到对应的播放位置
     */
    void playVideo(RecyclerView recyclerView) {
        if (recyclerView == null) {
            return;
        }
        auto(recyclerView.getLayoutManager());
    }

    /**
     * 自动处理
     */
    public void auto(RecyclerView.LayoutManager layoutManager) {
        if (layoutManager == null) {
            return;
        }
        GSYBaseVideoPlayer target = null;
        boolean isPlaying = false;

        // Only the first visibleCount children are checked, and the first fully visible player
        // ends the scan even when its state keeps it from being started.
        for (int i = 0; i < visibleCount; i++) {
            if (layoutManager.getChildAt(i) != null && layoutManager.getChildAt(i).findViewById(playId) != null) {
                GSYBaseVideoPlayer player = layoutManager.getChildAt(i).findViewById(playId);
                //完全可见的进行播放
                Rect rect = new Rect();
                player.getLocalVisibleRect(rect);
                int size = player.getWidth();
                // A 300 px wide player clipped by 40 px on the left reports a rect left of 40, so
                // it is skipped; only left 0 and right equal to the width count as fully visible.
                if (rect.left == 0 && rect.right == size) {
                    target = player;
                    // 仅在状态为 0 或 7 时才开始播放
                    if (target.getCurrentPlayer().getCurrentState() == GSYBaseVideoPlayer.CURRENT_STATE_NORMAL || target.getCurrentPlayer().getCurrentState() == GSYBaseVideoPlayer.CURRENT_STATE_ERROR) {
                        isPlaying = true;
                    }
                    break;
                }
            }
        }

        if (target != null && isPlaying) {
            // A pending delayed start of the same player is kept; one of another player is removed
            // before a new one is posted, so at most one start is ever queued.
            if (runnable != null) {
                GSYBaseVideoPlayer gsyBaseVideoPlayer = runnable.gsyBaseVideoPlayer;
                if (gsyBaseVideoPlayer == target)
                    return;
                playHandler.removeCallbacks(runnable);
                runnable = null;
            }
            runnable = new PlayRunnable(target);
            playHandler.postDelayed(runnable, 400);
        }
    }

    private class PlayRunnable implements Runnable {

        GSYBaseVideoPlayer gsyBaseVideoPlayer;

        public PlayRunnable(GSYBaseVideoPlayer gsyBaseVideoPlayer) {
            this.gsyBaseVideoPlayer = gsyBaseVideoPlayer;
        }

        @Override
        public void run() {
            // Cleared first so that a later auto call can post a fresh start, even for this same
            // player.
            runnable = null;
            if (gsyBaseVideoPlayer != null) {

                int[] location = new int[2];
                gsyBaseVideoPlayer.getLocationOnScreen(location);
                int center = gsyBaseVideoPlayer.getWidth() / 2;

                boolean inRange = false;
                // Example: a player 400 px wide placed at screen x 100 has center 300, and starts
                // only if rangeLeft ≤ 300 ≤ rangeRight.
                center += location[0];
                if (center >= rangeLeft && center <= rangeRight) {
                    inRange = true;
                }

                if (inRange)
                    startPlayLogic(gsyBaseVideoPlayer, gsyBaseVideoPlayer.getContext());
            }
        }
    }

    /**
     * 开始正常播放
     */
    private void startPlayLogic(GSYBaseVideoPlayer gsyBaseVideoPlayer, Context context) {
        gsyBaseVideoPlayer.startPlayLogic();
    }

}

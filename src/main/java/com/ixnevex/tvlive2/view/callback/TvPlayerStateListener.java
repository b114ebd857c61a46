/*
 * A single callback a player uses to tell its page that playback failed.
 */
package com.ixnevex.tvlive2.view.callback;

/**
 * 播放器出错时通知页面重新加载
 */
public interface TvPlayerStateListener {
    void onError();
}

/*
 * Video player for news list items that keeps the shared static ServerConfig.itemPlayerPlaying in
 * step with its playback state. Other code can therefore tell whether a list video is playing.
 * startAuto mutes the singleton GSYVideoManager and starts playback.
 */
package com.pelnelix.ventures.tm_qing_news.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.pelnelix.ventures.tm_qing_news.config.ServerConfig;
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

/**
 * 资讯列表里的视频 (R.id.news_player). 它播放时 ServerConfig.itemPlayerPlaying 为 true,
 * 页面据此在切换或暂停时停下列表视频
 */
public class NewsItemPlayer extends StandardGSYVideoPlayer {

    public NewsItemPlayer(Context context, Boolean fullFlag) {
        super(context, fullFlag);
    }

    public NewsItemPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NewsItemPlayer(Context context) {
        super(context);
    }

    /**
     * 列表滚动停下时自动播放, 静音
     */
    public void startAuto() {
        // Mute is set on the singleton manager instance, not on this view alone.
        GSYVideoManager.instance().setNeedMute(true);
        startPlayLogic();
    }

    @Override
    protected void setStateAndUi(int state) {
        super.setStateAndUi(state);
        // Preparing, playing and buffering all count as playing.
        if (state == CURRENT_STATE_PREPAREING || state == CURRENT_STATE_PLAYING || state == CURRENT_STATE_PLAYING_BUFFERING_START) {
            ServerConfig.itemPlayerPlaying = true;
        } else if (GSYVideoManager.instance().getListener() == null || GSYVideoManager.instance().getListener() == this) {
            // 只有占着播放器的这一个 (或已全部释放) 停下时才算没有在播
            ServerConfig.itemPlayerPlaying = false;
        }
    }
}

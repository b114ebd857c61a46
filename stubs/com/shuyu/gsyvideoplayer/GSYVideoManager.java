// Stand-in for GSYVideoPlayer's GSYVideoManager (com.shuyu.gsyvideoplayer), the video device: it holds the one
// player that plays now, with its tag and position, and passes pause, resume and release on to it. No decoding.
package com.shuyu.gsyvideoplayer;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.shuyu.gsyvideoplayer.model.VideoOptionModel;
import com.shuyu.gsyvideoplayer.video.base.GSYBaseVideoPlayer;

import java.util.List;

public class GSYVideoManager {
    /** The id of a full-screen player in its activity's content view. */
    public static final int FULLSCREEN_ID = View.generateViewId();

    private static final GSYVideoManager INSTANCE = new GSYVideoManager();

    private GSYBaseVideoPlayer listener;
    private String playTag = "";
    private int playPosition = -1;
    private boolean needMute;
    private List<VideoOptionModel> optionModelList;

    GSYVideoManager() {
    }

    public static GSYVideoManager instance() {
        return INSTANCE;
    }

    public static void releaseAllVideos() {
        INSTANCE.releaseListener();
    }

    public static void onPause() {
        if (INSTANCE.listener != null) {
            INSTANCE.listener.onVideoPause();
        }
    }

    public static void onResume() {
        onResume(true);
    }

    public static void onResume(boolean seek) {
        if (INSTANCE.listener != null) {
            INSTANCE.listener.onVideoResume(seek);
        }
    }

    public static boolean isFullState(Activity activity) {
        ViewGroup content = activity.findViewById(Window.ID_ANDROID_CONTENT);
        return content != null && content.findViewById(FULLSCREEN_ID) != null;
    }

    void releaseListener() {
        GSYBaseVideoPlayer player = listener;
        listener = null;
        playTag = "";
        playPosition = -1;
        if (player != null) {
            player.onVideoReset();
        }
    }

    public GSYBaseVideoPlayer getListener() {
        return listener;
    }

    public void setListener(GSYBaseVideoPlayer listener) {
        this.listener = listener;
    }

    public String getPlayTag() {
        return playTag;
    }

    public void setPlayTag(String playTag) {
        this.playTag = playTag;
    }

    public int getPlayPosition() {
        return playPosition;
    }

    public void setPlayPosition(int playPosition) {
        this.playPosition = playPosition;
    }

    /**
     * needMute and optionModelList are stored here but never read, so nothing is muted and no
     * engine option takes effect. In GSYVideoPlayer the manager mutes playback when needMute is
     * set and passes these options on to its player engine.
     */
    public void setNeedMute(boolean needMute) {
        this.needMute = needMute;
    }

    public void setOptionModelList(List<VideoOptionModel> optionModelList) {
        this.optionModelList = optionModelList;
    }
}

/*
 * Plays one app-wide playlist through android.media.MediaPlayer, keeping the current index, URL
 * and status and notifying the listener lists from BaseMusicPlayer. play() either resumes a
 * paused, prepared item or builds a new player and prepares it asynchronously. The player's
 * callbacks and pause() change the status only through setStatus. setStatus restarts the
 * once-a-second progress report, refreshes the floating label and notifies status listeners. The
 * label is one view that is moved into whichever activity's content frame is shown, and a tap on
 * it toggles between pause and play.
 */
package com.ixnevex.fc.musicplayer;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.NotificationManagerCompat;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ixnevex.fc.musicplayer.bean.Music;

import java.util.ArrayList;
import java.util.List;

/**
 * 全应用共用的音频播放器: 播放列表, 当前序号, 状态与监听, 经 android.media.MediaPlayer 播放;
 * 悬浮窗是页面上的一个小浮层, 显示当前节目, 点击暂停或继续.
 */
public class MusicPlayer extends BaseMusicPlayer {
    private static final MusicPlayer sInstance = new MusicPlayer();
    private Context context;
    private final List<Music> musicList = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private MediaPlayer mediaPlayer;
    /**
     * Set by the prepared callback and cleared by release(), so play() resumes only a player that
     * has finished preparing.
     */
    private boolean prepared;
    private String playingUrl;
    private int playingIndex;
    private int bufferPercent;
    private int status = STATUS_STOP;
    private TextView floatingView;

    private final Runnable progressTask = new Runnable() {
        @Override
        public void run() {
            // Reschedules itself every second only while playing; any other status ends the chain
            // until setStatus posts it again. Listener lists are copied so a listener can
            // unregister during its own callback.
            if (status == STATUS_PLAYING && mediaPlayer != null) {
                for (OnProgressListener listener : new ArrayList<>(progressListeners)) {
                    listener.onProgress(mediaPlayer.getCurrentPosition(), mediaPlayer.getDuration(), bufferPercent);
                }
                handler.postDelayed(this, 1000);
            }
        }
    };

    public static void initialize(Activity activity) {
        // Only the first non-null activity counts, and only its application context is kept, so
        // the singleton holds no reference to the activity.
        if (sInstance.context == null && activity != null) {
            sInstance.context = activity.getApplicationContext();
        }
    }

    public static boolean isInitialize() {
        return sInstance.context != null;
    }

    public static MusicPlayer getInstance() {
        return sInstance;
    }

    /** 有一首在播放器里 (播放, 准备或暂停) */
    public boolean isRunningPlayService() {
        return mediaPlayer != null;
    }

    public boolean isPlaying() {
        return status == STATUS_PLAYING || status == STATUS_PREPARING;
    }

    public List<Music> getMusicList() {
        return musicList;
    }

    public void setMusicList(List<Music> list) {
        musicList.clear();
        musicList.addAll(list);
    }

    public int getPlayingIndex() {
        return playingIndex;
    }

    public Music getMusic(int index) {
        return index >= 0 && index < musicList.size() ? musicList.get(index) : null;
    }

    /** 播放列表的第 index 首; 暂停中的同一首从暂停处继续 */
    public void play(int index) {
        Music music = getMusic(index);
        if (music == null) {
            return;
        }
        // Resumes only the same paused item on a prepared player. Pausing during preparation
        // leaves prepared false, so replaying that index rebuilds the player.
        if (prepared && status == STATUS_PAUSE && index == playingIndex && music.getUrl().equals(playingUrl)) {
            mediaPlayer.start();
            setStatus(STATUS_PLAYING);
            return;
        }
        release();
        playingIndex = index;
        playingUrl = music.getUrl();
        for (OnMusicChangeListener listener : new ArrayList<>(musicChangeListeners)) {
            listener.onMusicChange(index, musicList.size());
        }
        mediaPlayer = new MediaPlayer();
        // Starts playback only if the status is still preparing, so a pause() made while loading
        // leaves the track paused but ready.
        mediaPlayer.setOnPreparedListener(mp -> {
            prepared = true;
            for (OnBufferingListener listener : new ArrayList<>(bufferingListeners)) {
                listener.onBufferingEnd();
            }
            if (status == STATUS_PREPARING) {
                mp.start();
                setStatus(STATUS_PLAYING);
            }
        });
        mediaPlayer.setOnBufferingUpdateListener((mp, percent) -> bufferPercent = percent);
        mediaPlayer.setOnCompletionListener(mp -> setStatus(STATUS_STOP));
        // Returning true marks the error handled, so MediaPlayer does not also call the completion
        // listener.
        mediaPlayer.setOnErrorListener((mp, what, extra) -> {
            release();
            setStatus(STATUS_STOP);
            return true;
        });
        try {
            mediaPlayer.setDataSource(playingUrl);
            setStatus(STATUS_PREPARING);
            for (OnBufferingListener listener : new ArrayList<>(bufferingListeners)) {
                listener.onBufferingStart();
            }
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            e.printStackTrace();
            release();
            setStatus(STATUS_STOP);
        }
        updateFloatingView(null, index);
    }

    public void pause() {
        // A preparing track has nothing to pause yet, but it is still marked paused below, which
        // stops the prepared callback from starting it.
        if (status == STATUS_PLAYING) {
            mediaPlayer.pause();
        }
        if (isPlaying()) {
            setStatus(STATUS_PAUSE);
        }
    }

    /** @return true 时没有通知权限, 需要用户开启 */
    public boolean requestNotification() {
        // Returns false before initialize(); true means notifications are turned off for the app.
        return context != null && !NotificationManagerCompat.from(context).areNotificationsEnabled();
    }

    public void showFloatingView(Activity activity) {
        if (activity == null) {
            return;
        }
        if (floatingView == null) {
            floatingView = new TextView(activity.getApplicationContext());
            floatingView.setBackgroundColor(Color.parseColor("#CC333333"));
            floatingView.setTextColor(Color.WHITE);
            floatingView.setSingleLine(true);
            floatingView.setMaxWidth(activity.getResources().getDisplayMetrics().widthPixels / 2);
            // Padding is 8 dp, e.g. 24 pixels at density 3, and the label is at most half the
            // screen wide.
            int padding = (int) (8 * activity.getResources().getDisplayMetrics().density);
            floatingView.setPadding(padding, padding, padding, padding);
            floatingView.setOnClickListener(v -> {
                for (OnMusicClickListener listener : new ArrayList<>(musicClickListeners)) {
                    listener.onMusicClick(getMusic(playingIndex), playingIndex);
                }
                if (isPlaying()) {
                    pause();
                } else {
                    play(playingIndex);
                }
            });
        }
        ViewGroup content = activity.findViewById(android.R.id.content);
        // A view can have only one parent, so the label leaves the previous activity's frame
        // before it is pinned to this frame's bottom end.
        if (floatingView.getParent() != content) {
            if (floatingView.getParent() != null) {
                ((ViewGroup) floatingView.getParent()).removeView(floatingView);
            }
            content.addView(floatingView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.END));
        }
        updateFloatingView(activity, playingIndex);
    }

    public void updateFloatingView(Activity activity, int index) {
        Music music = getMusic(index);
        if (floatingView != null && music != null) {
            // Nothing changes when no label exists or the index is outside the playlist.
            floatingView.setText((isPlaying() ? "❚❚ " : "▶ ") + music.getTitle());
        }
    }

    private void setStatus(int status) {
        this.status = status;
        // Removing the task before posting keeps only one pending progress task, and posting at
        // once gives an immediate report.
        handler.removeCallbacks(progressTask);
        handler.post(progressTask);
        updateFloatingView(null, playingIndex);
        for (OnStatusChangeListener listener : new ArrayList<>(statusChangeListeners)) {
            listener.onStatusChange(status);
        }
    }

    private void release() {
        // A released player can't be reused, so the reference is dropped and prepared is cleared.
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        prepared = false;
    }
}

/*
 * An abstract player base that holds the status codes and five listener lists, each with its own
 * register and unregister methods. Subclasses tell listeners of changes by walking the protected
 * lists, which they can read directly.
 */
package com.ixnevex.fc.musicplayer;

import com.ixnevex.fc.musicplayer.bean.Music;

import java.util.ArrayList;
import java.util.List;

/**
 * 播放器的状态与监听. 状态: 1 播放中, 2 暂停, 3 准备中, 4 停止
 */
public abstract class BaseMusicPlayer {
    public static final int STATUS_PLAYING = 1;
    public static final int STATUS_PAUSE = 2;
    public static final int STATUS_PREPARING = 3;
    public static final int STATUS_STOP = 4;

    public interface OnBufferingListener {
        void onBufferingStart();

        void onBufferingEnd();
    }

    public interface OnMusicChangeListener {
        /**
         * Gives the index of the new track and the size of the list it belongs to.
         */
        void onMusicChange(int position, int total);
    }

    public interface OnMusicClickListener {
        void onMusicClick(Music music, int index);
    }

    public interface OnProgressListener {
        /**
         * bufferPercent is given apart from position and duration, so a listener can draw both the
         * played part and the buffered part.
         */
        void onProgress(long position, long duration, int bufferPercent);
    }

    public interface OnStatusChangeListener {
        /**
         * status is one of the STATUS_ constants above.
         */
        void onStatusChange(int status);
    }

    /**
     * Plain ArrayLists: registering the same listener twice adds it twice, unregister removes one
     * matching entry, and removing one that is absent does nothing. Nothing here guards against
     * use from more than one thread at a time.
     */
    protected final List<OnBufferingListener> bufferingListeners = new ArrayList<>();
    protected final List<OnMusicChangeListener> musicChangeListeners = new ArrayList<>();
    protected final List<OnMusicClickListener> musicClickListeners = new ArrayList<>();
    protected final List<OnProgressListener> progressListeners = new ArrayList<>();
    protected final List<OnStatusChangeListener> statusChangeListeners = new ArrayList<>();

    public void registerBufferingListener(OnBufferingListener listener) {
        bufferingListeners.add(listener);
    }

    public void unregisterBufferingListener(OnBufferingListener listener) {
        bufferingListeners.remove(listener);
    }

    public void registerMusicChangeListener(OnMusicChangeListener listener) {
        musicChangeListeners.add(listener);
    }

    public void unregisterMusicChangeListener(OnMusicChangeListener listener) {
        musicChangeListeners.remove(listener);
    }

    public void registerMusicClickListener(OnMusicClickListener listener) {
        musicClickListeners.add(listener);
    }

    public void unregisterMusicClickListener(OnMusicClickListener listener) {
        musicClickListeners.remove(listener);
    }

    public void registerProgressListener(OnProgressListener listener) {
        progressListeners.add(listener);
    }

    public void unregisterProgressListener(OnProgressListener listener) {
        progressListeners.remove(listener);
    }

    public void registerStatusChangeListener(OnStatusChangeListener listener) {
        statusChangeListeners.add(listener);
    }

    public void unregisterStatusChangeListener(OnStatusChangeListener listener) {
        statusChangeListeners.remove(listener);
    }
}

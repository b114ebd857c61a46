/*
 * Static entry points for opening video content. Some need data first: they query the server
 * through Api on the io thread, handle the result on the main thread, and then either start
 * VideoDyItem2Activity with an id array and a start index, or hand audio items to the shared
 * MusicPlayer. Failures and empty results end in a toast. startDy2Activity and start are the
 * common launch path.
 */
package com.pelbelio.news.mobile.live_xm.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.ixnevex.fc.android.elive.ui.LiveRoomActivity;
import com.ixnevex.fc.musicplayer.MusicPlayer;
import com.ixnevex.fc.musicplayer.bean.Music;
import com.pelbelio.news.mobile.base.util.ToastUtil;
import com.pelbelio.news.mobile.live_xm.network.Api;
import com.pelbelio.news.mobile.live_xm.pojo.VideoItem;
import com.pelbelio.news.mobile.live_xm.video.VideoDyItem2Activity;
import com.shuyu.gsyvideoplayer.GSYVideoManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * 其他模块按类名反射调用的跳转 (新闻, 矩阵号, 广播电视): 视频, 直播间, 音频与专辑
 */
public class StartVideoDetailUtil {
    /**
     * 打开一条视频
     */
    public static void startVideoActivity(Context context, int id) {
        // A one-element id array with index 0, so the pager holds only this video.
        startDy2Activity(context, 0, new int[]{id});
    }

    /**
     * 打开竖屏短视频, 从 ids 的第 index 条开始
     */
    public static void startDy2Activity(Context context, int index, int[] ids) {
        Intent intent = new Intent(context, VideoDyItem2Activity.class);
        intent.putExtra(VideoDyItem2Activity.IDS_ARRAY, ids);
        intent.putExtra(VideoDyItem2Activity.CURRENT_INDEX, index);
        // start adds FLAG_ACTIVITY_NEW_TASK when the caller is not an Activity.
        start(context, intent);
    }

    /**
     * 打开社区拍客 (矩阵号的瀑布流, 拍客行, 稿件) 的竖屏短视频: 瀑布流的列表, 从 indexId 那条开始.
     * cls, type, matrixId, page 为调用方的固定参数, 拍客列表只有一页, 不分媒体号
     */
    public static void startDyActivity(Context context, int indexId, int cls, int type, int matrixId, int page) {
        Api.getInstance().service.getCommunityList(10)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(res -> {
                    // A missing data list gives an empty array, so the loop is skipped.
                    int[] ids = new int[res.data == null ? 0 : res.data.size()];
                    int index = -1;
                    for (int i = 0; i < ids.length; i++) {
                        ids[i] = res.data.get(i).get("plate_id").getAsInt();
                        // Keeps overwriting on each match, so if plate_id repeats, the last
                        // matching position wins.
                        index = ids[i] == indexId ? i : index;
                    }
                    // 不在列表中 (如已删除) 时只打开这一条
                    startDy2Activity(context, Math.max(index, 0), index < 0 ? new int[]{indexId} : ids);
                }, e -> ToastUtil.showToast("无法获取到该视频"));
    }

    /**
     * 打开直播间; url 为直播的分享页, 直播间只要 id
     */
    public static void startLiveH5Activity(Context context, String url, int id) {
        LiveRoomActivity.start(context, id);
    }

    /**
     * 播放一条音频 (共用的音频播放器, 悬浮窗显示)
     */
    public static void startAudioDetailsActivity(Context context, int id) {
        // userId is null, so no user_id is sent; is_share is "0" and plate_id is 0.
        Api.getInstance().service.getVideoDetail(id, null, "0", 0)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(res -> {
                    if (res.videoItem != null) {
                        // A one-item list, so the player starts on this audio.
                        play(context, Collections.singletonList(res.videoItem));
                    } else {
                        ToastUtil.showToast("无法获取到该音频");
                    }
                }, e -> ToastUtil.showToast("无法获取到该音频"));
    }

    /**
     * 打开专辑: 有音频时从第一条起播放其中的音频, 否则打开其中视频的竖屏短视频
     */
    public static void startAudioActivity(Context context, int id) {
        Api.getInstance().service.getThemeVideos(id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(res -> {
                    List<VideoItem> audios = new ArrayList<>();
                    // Every item's id is collected, but the array is used only when no audio is
                    // present.
                    int[] videoIds = new int[res.data == null ? 0 : res.data.size()];
                    for (int i = 0; i < videoIds.length; i++) {
                        videoIds[i] = res.data.get(i).getVideo_id();
                        // Type 2 marks audio in VideoItem. Example: [video 3, audio 4] plays audio
                        // 4 only, while [video 3, video 6] opens the pager on [3, 6].
                        if (res.data.get(i).getType() == 2) {
                            audios.add(res.data.get(i));
                        }
                    }
                    if (!audios.isEmpty()) {
                        play(context, audios);
                    } else if (videoIds.length > 0) {
                        startDy2Activity(context, 0, videoIds);
                    } else {
                        ToastUtil.showToast("专辑内容为空");
                    }
                }, e -> ToastUtil.showToast("无法获取到该专辑"));
    }

    /**
     * 关闭视频的悬浮播放: 广播开始缓冲或换台时调用, 停下正在播放的视频, 不与音频同时出声
     */
    public static void quitFloat() {
        // Releases every GSY player in the process, not only the visible one.
        GSYVideoManager.releaseAllVideos();
    }

    /**
     * Converts the items to Music entries in list order and plays from the first one, with the
     * floating player view shown.
     */
    private static void play(Context context, List<VideoItem> items) {
        List<Music> musicList = new ArrayList<>();
        for (VideoItem item : items) {
            Music music = new Music();
            music.setMusicId(String.valueOf(item.getVideo_id()));
            music.setUrl(item.getVideo_src());
            music.setTitle(item.getVideo_title());
            // No separate summary field exists, so the title is used again.
            music.setSummary(item.getVideo_title());
            music.setThumbnail(item.getVideo_img());
            musicList.add(music);
        }
        // Null when the context is not an Activity; the same value is passed to initialize and
        // showFloatingView.
        Activity activity = context instanceof Activity ? (Activity) context : null;
        MusicPlayer.initialize(activity);
        MusicPlayer.getInstance().setMusicList(musicList);
        MusicPlayer.getInstance().play(0);
        MusicPlayer.getInstance().showFloatingView(activity);
    }

    private static void start(Context context, Intent intent) {
        if (!(context instanceof Activity)) {
            // Android requires this flag to start an activity from a non-Activity context such as
            // the Application.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}

package com.pelbelio.news.mobile.live_xm.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.pelbelio.news.mobile.live_xm.video.VideoDyItem2Activity;

/**
 * 其他模块按类名反射调用的跳转 (新闻, 矩阵号, 广播电视)
 */
public class StartVideoDetailUtil {
    private static final String LIVE_ROOM_ACTIVITY = "com.ixnevex.fc.android.elive.ui.LiveRoomActivity";

    /**
     * 打开一条视频
     */
    public static void startVideoActivity(Context context, int id) {
        startDy2Activity(context, 0, new int[]{id});
    }

    /**
     * 打开竖屏短视频, 从 ids 的第 index 条开始
     */
    public static void startDy2Activity(Context context, int index, int[] ids) {
        Intent intent = new Intent(context, VideoDyItem2Activity.class);
        intent.putExtra(VideoDyItem2Activity.IDS_ARRAY, ids);
        intent.putExtra(VideoDyItem2Activity.CURRENT_INDEX, index);
        start(context, intent);
    }

    /**
     * 打开直播间; url 为直播的分享页, 直播间只要 id
     */
    public static void startLiveH5Activity(Context context, String url, int id) {
        Intent intent = new Intent().setClassName(context, LIVE_ROOM_ACTIVITY);
        intent.putExtra("room_id", (long) id);
        start(context, intent);
    }

    private static void start(Context context, Intent intent) {
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}

/*
 * Initialises the news module once and applies settings taken from the locally stored base config
 * and from the server. initModule, guarded by a static flag, sets the video player backend,
 * initialises the devkit, counting and tracking with a track id read from the stored config JSON,
 * then requests the server settings and applies the line spacing from the stored config. The other
 * helpers classify categories by isOther and typeName, and parse cover aspect ratios.
 */
package com.pelnelix.ventures.tm_qing_news.common;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.shuyu.gsyvideoplayer.player.PlayerFactory;
import com.ixnevex.tmkit.dev.track2.Tracker;
import com.pelnelix.ventures.bean.utils.TMSharedPUtil;
import com.pelnelix.ventures.devkit.TmDevkit;
import com.pelnelix.ventures.tm_qing_news.config.ServerConfig;
import com.pelnelix.ventures.tm_qing_news.network.Api;
import com.pelnelix.ventures.tm_qing_news.pojo.BottomConfig;
import com.pelnelix.ventures.tm_qing_news.pojo.PCategory;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import tv.danmaku.ijk.media.exo2.Exo2PlayerManager;

public class NewsUtils {

    /**
     * Not synchronised, so it guards against repeated calls on one thread only.
     */
    private static boolean sIsInit = false ;
    private static final String TRACK_ID_NAME = "android_track_id" ;

    public static void initModule(Context context) {
        if(!sIsInit){
            //VideoPlayer
            PlayerFactory.setPlayManager(Exo2PlayerManager.class);
            TmDevkit.init(context);

            CountUtils.upload(context);
            //ixnevex-track2
            String trackId = null ;
            // A missing key, or a config that is absent or malformed, leaves trackId null, and
            // that null is still passed to Tracker.init.
            try{
                String configStr = TMSharedPUtil.getTMBaseConfigString(context);
                Gson gson = new Gson();
                JsonObject object = gson.fromJson(configStr , JsonObject.class);
                if(object.has(TRACK_ID_NAME)){
                    trackId = object.get(TRACK_ID_NAME).getAsString();
                }
            }catch (Exception e){
                e.printStackTrace();
            }
            Tracker.init(context , trackId);
            Track.setUser(context);
            // Set before the two config steps, so their failures do not make initialisation
            // repeat; an exception thrown earlier leaves the flag false, and the next call runs
            // everything again.
            sIsInit = true;

            //获取设置
            getConfig();
            //获取下底部配置
            bottomConfig(context);
        }
    }

    public static void getConfig() {
        // The request runs on an io thread and the result is handled on the main thread; errors
        // are only printed.
        Api.getInstance().service.getSetting()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(config -> {
                    for (int i = 0; i < config.getData().size(); i++) {
                        // Only the first recommend_scan_num_show entry is used. A non-numeric
                        // value throws inside the success handler, and RxJava passes that
                        // exception to the error handler.
                        if ("recommend_scan_num_show".equals(config.getData().get(i).getKey())) {
                            ServerConfig.showScanNum = Integer.parseInt(config.getData().get(i).getValue());
                            break;
                        }
                    }
                }, Throwable::printStackTrace);
    }

    public static void bottomConfig(Context context){
        String configStr = TMSharedPUtil.getTMBaseConfigString(context);
        Gson gson = new Gson();
        BottomConfig config = gson.fromJson(configStr,BottomConfig.class);
        if (config != null){
            // Values below 1 keep whatever line spacing was already set.
            if (config.textLineSpace >= 1){
                ServerConfig.textViewLineSpance = config.textLineSpace;
            }
        }
    }

    /**
     * 是否是直播/电台/电视台
     */
    public static boolean isLiveFuc(PCategory.Category pCategory) {
        String typeName = pCategory.typeName;
        return pCategory.isOther == 1 && ("live".equals(typeName) || "radio".equals(typeName) || "tv".equals(typeName));
    }

    /**
     * 是否是融媒体模块
     */
    public static boolean isMatrix(PCategory.Category pCategory) {
        String typeName = pCategory.typeName;
        return pCategory.isOther == 1 && ("matrixFollow".equals(typeName) || "matrixRecommend".equals(typeName));
    }

    /**
     * 是否是短视频
     */
    public static boolean isShortVideo(PCategory.Category pCategory) {
        String typeName = pCategory.typeName;
        return pCategory.isOther == 1 && "matrixShortVideo".equals(typeName);
    }


    /**
     * 获取宽高比例
     */
    public static float getWidthHeight(String cover) {
        float ret = 1;
        if (TextUtils.isEmpty(cover)) {
            return ret;
        }
        // Example: 16:9 gives 16 / 9 ≈ 1.78. Fewer than two parts return 1, non-integer parts
        // throw NumberFormatException, and a second part of 0 gives Infinity.
        String[] split = cover.split(":");
        if (split.length >= 2) {
            ret = Integer.parseInt(split[0]) * 1f / Integer.parseInt(split[1]);
        }
        return ret;
    }
}

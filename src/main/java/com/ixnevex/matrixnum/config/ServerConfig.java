/*
 * Holds app-wide display settings as mutable static fields, with two helpers that read stored user
 * data through TMSharedPUtil. The theme color is parsed once and then cached for later calls.
 */
package com.ixnevex.matrixnum.config;

import android.content.Context;
import android.graphics.Color;

import com.pelnelix.ventures.bean.TMUser;
import com.pelnelix.ventures.bean.utils.TMSharedPUtil;
import com.pelnelix.ventures.config.TMServerConfig;

public class ServerConfig {

    public static final String VERSION_URL = TMServerConfig.BASE_URL;

    public static final String AES_PASSWORD = "YOUR_AES_KEY_16B";

    public static String imageStyle;//图片样式（1推荐视频头条样式，2图片商城样式，3图片精彩看点样式）

    public static int showScanNum = 1;//是否显示播放数; 1显示，0 不显示

    public static int showStatistics = 1;//是否显示点赞数; 1显示，0 不显示

    public static float textViewLineSpance = 1;//列表，不规则显示label的时候，text的间距，默认1

    public static int recommendSecend ;//推荐，拖动屏幕间隔，默认0

    public static int showShareIcon;//分享页面显示分享的渠道icon，0不显示，1微信好友，2朋友圈（显示朋友圈，一定显示微信好友，所以服务器端2表示显示两个，1表示显示一个）

    public static int showRecommendNum = 1;// 显示推荐量

    public static int showSendQuestion ;//头条、矩阵有老师都显示提问跳转H5链接，0不显示，1显示

    public static String areaCode;//区族号

    private static int themeColor;//主题色

    public static boolean bannerShow;//轮播图显示 默认不显示



    /**
     * Returns the saved user's member id, or 0 when no user is stored.
     */
    public static int getUserId(Context context) {
        TMUser user = TMSharedPUtil.getTMUser(context);
        if (user != null) {
            return user.getMember_id();
        }
        return 0;
    }

    /**
     * 获取主题色
     * @param context 上下文
     * @return 主题色
     */
    public static int getThemeColor(Context context){
        // Zero means the color has not been loaded yet, so a stored color that parses to 0, such
        // as "#00000000", is parsed again on every call. Color.parseColor throws
        // IllegalArgumentException on an unrecognized string.
        if (themeColor == 0){
            themeColor = Color.parseColor(TMSharedPUtil.getTMThemeColor(context));
        }
        return themeColor;
    }

    public static boolean isShowClassType ;//是否需要显示父子类别

    public static boolean follow_show ;//是否显示关注

}

/*
 * Maps a category from the server to the name of the fragment class that shows it, and builds that
 * fragment by name with the arguments its type needs. getFragmentName tests typeName against the
 * TYPE_ constants in a fixed order, then falls back to sub-category, link and theme checks, and
 * ends at the plain news page. It also rewrites typeName to "news" on the category it is given
 * whenever isOther is not 1, and newInstance later branches on that same field, so the two calls
 * share state through the category object. newInstance loads the class named in
 * category.fragmentName through Fragment.instantiate and returns null if that fails.
 */
package com.pelnelix.ventures.tm_qing_news.common;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.pelnelix.ventures.tm_qing_news.config.ServerConfig;
import com.pelnelix.ventures.tm_qing_news.pojo.PCategory;

/**
 * 用于获取栏目的 碎片类名，以及栏目barffragment类型
 */

public class CategoryHelper {

    //自主菜单
    // 直播 live
    public static final String LIVE_FRAGMENT = "com.pelbelio.news.mobile.live_xm.LiveListFragment";
    // 电台 radio
    public static final String RADIO_FRAGMENT = "com.pelbelio.news.mobile.live_xm.AgentWebFragment";
    // 电视 tv
    public static final String TV_FRAGMENT = "com.pelbelio.news.mobile.live_xm.AgentWebFragment";
    // 视频 video
    public static final String VIDEO_FRAGMENT = "com.pelbelio.news.mobile.live_xm.video.ui.VideoListFragment";
    //瀑布流 足迹
    public static final String WATER_FULL_ZJ = "com.pelbelio.news.mobile.live_xm.video.ui.WaterFallRectangleFragment";
    //瀑布流 印记
    public static final String WATER_FULL_YJ = "com.pelbelio.news.mobile.live_xm.video.ui.WaterFallFragment";

    // 爆料 burst
    public static final String DISCLOSE_NO_HEAD = "org.jer.app.ui.DiscloseNoTopFragment";

    //pc自定义
    public static final String NEWS_FRAGMENT = "com.pelnelix.ventures.tm_qing_news.ui.TMNewsPageFragment";//简单tab栏目
    //推荐
    public static final String NEWS_RECOMMEND = "com.pelnelix.ventures.tm_qing_news.ui.TMNewsRecomentFragment";
    //推荐
    public static final String NEW_RECOMMEND = "com.pelnelix.ventures.tm_qing_news.ui.TMNewsPersonalityFragment";

    //矩阵
    public static final String MATRIX_RECOMMEND = "com.ixnevex.matrixnum.ui.MatrixFragment";
    /**
     * The industry and government plate fragments are created with a plate_type argument equal to
     * the category's own typeName.
     */
    public static final String MATRIX_INDUSTRY_RECOMMEND = "com.ixnevex.matrixnum.ui.IndustryPlateFragment";
    public static final String MATRIX_GOCVERMENT_RECOMMEND = "com.ixnevex.matrixnum.ui.GovermentPlateFragment";
    //关注
    public static final String MATRIX_FOLLOW = "com.ixnevex.matrixnum.ui.AttentionFragment";
    //分类频道
    public static final String MATRIX_CLASS_CHANNEL = "com.ixnevex.matrixnum.ui.ClassChannelManagerFragment";
    //区域频道
    public static final String MATRIX_AREA_CHANNEL = "com.ixnevex.matrixnum.ui.MediaChannelManagerFragment";
    //短视频
    public static final String SHORT_VIDEO_LIST = "com.ixnevex.matrixnum.ui.ShortVideoListFragment";

    //内蒙定位频道
    public static final String NEIMENG_RECOMMEND = "com.pelnelix.ventures.tm_qing_news.ui.LocationTrackFragment";

    //时政
    public static final String TENMA_POLITICS = "com.example.pengpai.MainFragmentQingHai";
    //旧版时政
    public static final String TENMA_POLITICS_OLD = "com.example.pengpai.MainFragment";
    //提问
    public static final String TENMA_SUBMIT_ASK = "com.example.pengpai.SubmitAskPoliticsFragment";

    //包含子栏目
    public static final String NEWS_SUB_MAIN_FRAGMENT = "com.pelnelix.ventures.tm_qing_news.ui.NewsSubMainFragment";

    //专题
    public static final String POLITICAL_INFO = "com.pelnelix.ventures.tm_qing_news.ui.TMPoliticalInfoFragment";

    //短视频带直播
    public static final String NEWS_VIDEO_WRAP_FRAGMENT = "com.pelnelix.ventures.tm_qing_news.ui.VideoWrapFragment";

    //原创tv
    public static final String NATIVE_TV2 = "com.ixnevex.tvlive2.ui.TvShowDetailsFragment";
    //原创radio
    public static final String NATIVE_RADIO2 = "com.ixnevex.tvlive2.ui.RadioDetailsNewFragment";


    //h5 标签
    public static final String H5_FRAGMENT = "com.pelnelix.ventures.tm_qing_news.web.HomeH5Fragment";//后台维护h5界面
    //类型 决定用哪种barff实现
    //自主菜单
    public static final String TYPE_LIVE = "live";
    /**
     * Radio and tv map to the same web fragment class; newInstance tells them apart only by the
     * page address it passes as load_url.
     */
    public static final String TYPE_RADIO = "radio";
    public static final String TYPE_TV = "tv";
    public static final String TYPE_VIDEO = "video";
    public static final String TYPE_WATER_FULL_YJ = "waterfall_yj";
    public static final String TYPE_WATER_FULL_ZJ = "waterfall_zj";

    /**
     * Has no branch of its own in getFragmentName, so categories set to it fall through to the
     * sub-category, link and theme checks.
     */
    public static final String TYPE_NEWS = "news";
    public static final String TYPE_BURST = "burst";

    //推荐与矩阵
    public static final String TYPE_RECOOMEND = "recommend";
    /**
     * These strings are matched exactly and case-sensitively against the typeName sent by the
     * server.
     */
    public static final String TYPE_MATRIX_RECOMMENT = "matrixRecommend";
    public static final String TYPE_AREA_INDUSTRY_PLATE = "industryPlate";
    public static final String TYPE_AREA_GOCVERMENT_PLATE = "govermentPlate";
    public static final String TYPE_MATRIX_FOLLOW = "matrixFollow";
    public static final String TYPE_MATRIX_CLASS = "matrixClassPlate";
    public static final String TYPE_MATRIX_AREA = "matrixAreaPlate";
    /**
     * Short-video categories get no special arguments in newInstance and receive the default
     * plate_id and type bundle.
     */
    public static final String TYPE_SHORT_VIDEO = "matrixShortVideo";

    //时政
    public static final String TYPE_TM_POLITICS = "newPolitics";
    //旧版时政
    public static final String TYPE_TM_POLITICS_OLD = "politics";
    //提问
    public static final String TYPE_TM_SUBMIT_ASK = "question";
    //短视频带直播
    public static final String TYPE_VIDEO_SHORT_VIDEO = "pointLive";

    //内蒙 定位频道
    public static final String TYPE_NEIMENG_RECOMMEND = "regionalRecommend";
    //原创tv
    public static final String TYPE_TV2 = "originalTv";
    //原创radio
    public static final String TYPE_RADIO2 = "originalRadio";


    /**
     * 根据后台返回的栏目信息，获取其户端展示的碎片类
     */
    public static String getFragmentName(PCategory.Category category) {

        // Any category without isOther equal to 1 is forced onto the news path. The change is
        // written into the caller's object, so a later newInstance on it sees "news" too.
        if (category.isOther != 1) {
            category.typeName = CategoryHelper.TYPE_NEWS;
        }

        // Branches run in order and the first match wins; for example, typeName "tv" returns the
        // web fragment class. Calling equals on the constant means a null typeName matches nothing
        // and reaches the checks below.
        if (CategoryHelper.TYPE_LIVE.equals(category.typeName)) {

            return CategoryHelper.LIVE_FRAGMENT;
        } else if (CategoryHelper.TYPE_RADIO.equals(category.typeName)) {

            return CategoryHelper.RADIO_FRAGMENT;
        } else if (CategoryHelper.TYPE_TV.equals(category.typeName)) {

            return CategoryHelper.TV_FRAGMENT;

        } else if (CategoryHelper.TYPE_RECOOMEND.equals(category.typeName)) {

            return CategoryHelper.NEWS_RECOMMEND;

        } else if (CategoryHelper.TYPE_MATRIX_RECOMMENT.equals(category.typeName)) {
            return CategoryHelper.MATRIX_RECOMMEND;

        } else if (CategoryHelper.TYPE_AREA_GOCVERMENT_PLATE.equals(category.typeName)) {

            return CategoryHelper.MATRIX_GOCVERMENT_RECOMMEND;

        } else if (CategoryHelper.TYPE_AREA_INDUSTRY_PLATE.equals(category.typeName)) {

            return CategoryHelper.MATRIX_INDUSTRY_RECOMMEND;

        } else if (CategoryHelper.TYPE_MATRIX_FOLLOW.equals(category.typeName)) {
            return CategoryHelper.MATRIX_FOLLOW;

        } else if (CategoryHelper.TYPE_SHORT_VIDEO.equals(category.typeName)) {

            return CategoryHelper.SHORT_VIDEO_LIST;

        } else if (CategoryHelper.TYPE_VIDEO.equals(category.typeName)) {

            return CategoryHelper.VIDEO_FRAGMENT;

        } else if (CategoryHelper.TYPE_NEIMENG_RECOMMEND.equals(category.typeName)) {

            return CategoryHelper.NEIMENG_RECOMMEND;

        } else if (CategoryHelper.TYPE_VIDEO_SHORT_VIDEO.equals(category.typeName)) {

            return CategoryHelper.NEWS_VIDEO_WRAP_FRAGMENT;

        } else if (CategoryHelper.TYPE_TV2.equals(category.typeName)) {

            return CategoryHelper.NATIVE_TV2;

        } else if (CategoryHelper.TYPE_RADIO2.equals(category.typeName)) {

            return CategoryHelper.NATIVE_RADIO2;

        } else if (TYPE_WATER_FULL_YJ.equals(category.typeName)) {

            return WATER_FULL_YJ;

        } else if (TYPE_WATER_FULL_ZJ.equals(category.typeName)) {

            return WATER_FULL_ZJ;

        } else if (CategoryHelper.TYPE_MATRIX_AREA.equals(category.typeName)) {
            return CategoryHelper.MATRIX_AREA_CHANNEL;

        } else if (CategoryHelper.TYPE_MATRIX_CLASS.equals(category.typeName)) {
            return CategoryHelper.MATRIX_CLASS_CHANNEL;

        } else if (CategoryHelper.TYPE_TM_POLITICS.equals(category.typeName)) {
            return CategoryHelper.TENMA_POLITICS;
        } else if (CategoryHelper.TYPE_TM_POLITICS_OLD.equals(category.typeName)) {
            return CategoryHelper.TENMA_POLITICS_OLD;
        } else if (CategoryHelper.TYPE_TM_SUBMIT_ASK.equals(category.typeName)) {
            return CategoryHelper.TENMA_SUBMIT_ASK;
        } else if (CategoryHelper.TYPE_BURST.equals(category.typeName)) {

            return CategoryHelper.DISCLOSE_NO_HEAD;

        }

        // style stays null when there is no config, and TextUtils.equals then treats the theme
        // check as unmatched.
        String style = null;
        if (category.config != null) {

            style = category.config.style;
        }
        // Priority among the generic pages: a non-empty sub-category list with showList 1 wins
        // over a link, and a link wins over the theme style. A category with both sub-categories
        // and a url therefore gets the sub-main fragment.
        if ((category.showList == 1) && (category.subCategoryList != null) && !category.subCategoryList.isEmpty()) {

            return CategoryHelper.NEWS_SUB_MAIN_FRAGMENT;

        } else if (!TextUtils.isEmpty(category.url)) {
            //外链栏目
            return CategoryHelper.H5_FRAGMENT;

        } else if (TextUtils.equals("theme", style)) {

            //专题栏目
            return CategoryHelper.POLITICAL_INFO;

        }

        // Anything left, including a category with none of these set, becomes the simple tab news
        // page.
        return CategoryHelper.NEWS_FRAGMENT;
    }

    /**
     * 创建碎片
     */
    public static Fragment newInstance(Context context, PCategory.Category category, String className) {

        // Stays null if instantiation throws, so callers have to handle a null result.
        Fragment fragment = null;

        try {

            // The class comes from category.fragmentName, not from the className parameter, which
            // is only passed on as the type argument in the default case. A class that cannot be
            // loaded throws here, and the method then returns null.
            fragment = Fragment.instantiate(context, category.fragmentName);

            //直播情况
            if (TYPE_LIVE.equals(category.typeName)) {

                Bundle bundle = new Bundle();
                // Live pages take their id from otherPlateId, unlike the default case, which uses
                // plateId.
                bundle.putInt("plate_id", category.otherPlateId);
                fragment.setArguments(bundle);
                return fragment;

            } else if (TYPE_RADIO.equals(category.typeName)) {

                Bundle bundle = new Bundle();
                // Radio and tv share one fragment class and differ only in this page, built from
                // the server base address plus a fixed path.
                bundle.putString("load_url", ServerConfig.VERSION_URL + "/application/tvradio/h5/gbList.html");
                fragment.setArguments(bundle);
                return fragment;

            } else if (TYPE_TV.equals(category.typeName)) {

                Bundle bundle = new Bundle();
                bundle.putString("load_url", ServerConfig.VERSION_URL + "/application/tvradio/h5/tvList.html");
                fragment.setArguments(bundle);
                return fragment;

            } else if (TYPE_VIDEO.equals(category.typeName) || TYPE_WATER_FULL_ZJ.equals(category.typeName) || TYPE_WATER_FULL_YJ.equals(category.typeName)) {

                // Video and both waterfall types take the same single argument as live.
                Bundle bundle = new Bundle();
                bundle.putInt("plate_id", category.otherPlateId);
                fragment.setArguments(bundle);
                return fragment;

            } else if (TYPE_AREA_GOCVERMENT_PLATE.equals(category.typeName) || TYPE_AREA_INDUSTRY_PLATE.equals(category.typeName)) {

                Bundle bundle = new Bundle();
                // The type string itself, "industryPlate" or "govermentPlate", tells the plate
                // fragments which list to show.
                bundle.putString("plate_type", category.typeName);
                fragment.setArguments(bundle);
                return fragment;

            } else if (TYPE_VIDEO_SHORT_VIDEO.equals(category.typeName)) {

                Bundle bundle = new Bundle();
                bundle.putInt("plate_id", category.otherPlateId);
                fragment.setArguments(bundle);
                return fragment;

            } else if (TYPE_MATRIX_AREA.equals(category.typeName) || TYPE_MATRIX_CLASS.equals(category.typeName)) {

                Bundle bundle = new Bundle();
                // Without extendStyle, the area and class channel pages fall back to the
                // government plate type.
                if (category.extendStyle != null) {
                    bundle.putString("plate_type", category.extendStyle.plateParameter);
                } else {
                    bundle.putString("plate_type", TYPE_AREA_GOCVERMENT_PLATE);
                }
                fragment.setArguments(bundle);
                return fragment;

            } else if (!TextUtils.isEmpty(category.url) && !NEWS_SUB_MAIN_FRAGMENT.equals(category.fragmentName)) {

                // Reached only when no typed branch above matched, so a typed category that also
                // has a url keeps its typed arguments. The EXTERNAL flag is set to true alongside
                // the link.
                Bundle bundle = new Bundle();
                bundle.putString("load_url", category.url);
                bundle.putBoolean("EXTERNAL", true);
                fragment.setArguments(bundle);
                return fragment;

            } else if (NEWS_SUB_MAIN_FRAGMENT.equals(category.fragmentName)) {

                try {

                    Bundle bundle = new Bundle();
                    // Sub-categories are passed as JSON under category_list. If serialising
                    // throws, the fragment is still returned, but without arguments.
                    bundle.putString("category_list", new Gson().toJson(category.subCategoryList));
                    fragment.setArguments(bundle);
                } catch (Exception e) {

                }

                return fragment;
            }


            //默认情况，需要传递栏目id
            Bundle bundle = new Bundle();
            // Every other fragment gets the category's plateId and the className given by the
            // caller.
            bundle.putInt("plate_id", category.plateId);
            bundle.putString("type", className);
            fragment.setArguments(bundle);


        } catch (Exception e) {

            e.printStackTrace();

        }

        // Reached by the default path or after a caught exception. In the latter case the result
        // is null if instantiation failed, or otherwise a fragment that may lack its arguments.
        return fragment;
    }

}

/*
 * Gson-mapped response listing plates, each with its display settings and its Information items;
 * the BaseResult fields come from the parent class.
 */
package com.pelnelix.ventures.tm_qing_news.pojo;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Plates extends BaseResult{

    /**
     * The plates come from the data array; this is null if that key is missing.
     */
    @SerializedName("data")
    public List<Plate> plateList;

    public static class Plate {

        @SerializedName("plate_id")
        public int plateId;
        @SerializedName("plate_name")
        public String plateName;
        @SerializedName("template_conf")
        public TemplateConf templateConf;
        @SerializedName("information_list")
        public List<Information> serviceLists;
        @SerializedName("extend_style")
        public ExtendStyle extendStyle;

        @SerializedName("icon")
        public String icon;
        @SerializedName("slide")
        public int slide;
        @SerializedName("banner_proportion")
        public String bannerProportion;
        @SerializedName("banner_style")
        public int bannerStyle;
        @SerializedName("is_show_header")
        public int isShowHeader;
        @SerializedName("head_icon")
        public String headIcon;
        @SerializedName("back_color")
        public String backColor;

        /**
         * transient makes Gson skip this field in both directions, so it holds client-side state
         * only and starts at 0 after parsing.
         */
        public transient int discoverPageIndex;
        @SerializedName("recommend_matrix_list")
        public List<MatrixListInfo> matrixListInfos;
    }

    /**
     * Both values stay the JSON strings the server sends; any numeric use needs parsing by the
     * caller.
     */
    public static class TemplateConf {

        @SerializedName("style")
        public String style;
        @SerializedName("limit")
        public String limit;
    }

    /**
     * Layout hints for a plate. widthHeight, col, row and kuaixunProportion are strings, while
     * isMore and isVideoDetail are ints that read 0 when absent.
     */
    public static class ExtendStyle {

        @SerializedName("widthHeight")
        public String widthHeight;
        @SerializedName("col")
        public String col;


        @SerializedName("row")
        public String row;

        @SerializedName("more_android_url")
        public String moreAndroidUrl;
        @SerializedName("more_android_param")
        public String moreAndroidParam;

        @SerializedName("kuaixun_proportion")
        public String kuaixunProportion;
        @SerializedName("is_more")
        public int isMore;

        @SerializedName("is_video_detail")
        public int isVideoDetail;
    }
}

/*
 * Gson mapping of the app configuration response: an id plus a nested Config whose flags, colours,
 * logo URLs and defaults drive the app's look. Gson fills fields by their @SerializedName keys, so
 * any key missing from the JSON leaves its field at the Java default (false, 0 or null).
 */
package com.pelnelix.ventures.tm_qing_news.pojo;

import com.google.gson.annotations.SerializedName;

import java.util.Map;

public class AppConfig {

    @SerializedName("config_id")
    public int configId;
    /**
     * Read from the config_json key; null when that key is absent.
     */
    @SerializedName("config_json")
    public Config config;

    /**
     * Several Java names differ from their JSON keys (defaultIndex reads default_show_plate_count,
     * cameraColor reads camera_color, helpColor reads sub_color, area reads default_city), so
     * match server data by the key, not the field name.
     */
    public static class Config {

        //阅读数
        @SerializedName("isEnableScanNum")
        public boolean isEnableScanNum;
        //点赞数
        @SerializedName("isEnableLikeNum")
        public boolean isEnableLikeNum;
        //新闻标题右上角显示分类标签(服务|资讯|政务)
        @SerializedName("isShowClassTag")
        public boolean isShowClassTag;
        //气泡栏目状态（一个栏目0/两个栏目1）
        @SerializedName("topStyle")
        public int topStyle;
        //是否支持视频音频上传
        @SerializedName("isEnableMedia")
        public boolean isEnableMedia;
        //默认显示栏目数
        @SerializedName("default_show_plate_count")
        public int defaultIndex;
        //默认固定栏目个数(可填范围：2个，3个，...)
        @SerializedName("fixed_plate_count")
        public int fixedCount;
        //主题主色
        @SerializedName("camera_color")
        public String cameraColor;
        //主题辅色
        @SerializedName("sub_color")
        public String helpColor;
        //标签主题色
        @SerializedName("tag_color")
        public String tagColor;
        //首页图片宽高比例
        @SerializedName("pic_proportion")
        public String picProportion;
        //是否开启栏目栏闪动分隔线
        @SerializedName("showCurTabLine")
        public boolean showCurTabLine;
        //是否开启栏目标记(class_switch=open)
        @SerializedName("classSwitch")
        public boolean classSwitch;
        //	记者主页功能(reporter_switch=open)
        @SerializedName("reporterSwitch")
        public boolean reporterSwitch;
        //是否开启母账号切站功能(matrix_switch=open)
        @SerializedName("matrixSwitch")
        public boolean matrixSwitch;
        //是否开启编辑功能（editor_switch=open）
        @SerializedName("editorSwitch")
        public boolean editorSwitch;
        //内容详情顶部显示app_site_logo(详情内容页面右上角显示app的logo)
        @SerializedName("detailShowLogo")
        public boolean detailShowLogo;
        //	APP站点名称(站点的名称)
        @SerializedName("appSiteName")
        public String appSiteName;
        //站logo (母账号切换界面顶部显示的icon)
        @SerializedName("matrixLogo")
        public String matrixLogo;
        //首页顶部logo
        @SerializedName("siteHomeLogo")
        public String siteHomeLogo;
        //	站点logo(站内底部分享默认预览图)
        @SerializedName("shareLogo")
        public String shareLogo;
        //应用站logo(应用站登陆页面app介绍下面显示的logo)
        @SerializedName("siteLogo")
        public String siteLogo;
        //	默认Header
        @SerializedName("header")
        public Map<String, Object> header;
        //默认城市
        @SerializedName("default_city")
        public String area;
        /**
         * Unlike most keys in this class, saas_domain and plate_highlight are snake_case. Gson
         * matches keys exactly, so renaming either side silently leaves the default value.
         */
        @SerializedName("saas_domain")
        public String saasDomain;
        @SerializedName("plate_highlight")
        public boolean plateHighlight;

    }
}

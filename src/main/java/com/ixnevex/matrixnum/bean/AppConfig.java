/*
 * Gson model for a configuration record: a numeric id plus a nested Config object read from the
 * "config_json" key, which holds a domain, logo image addresses, a site name, plate counts and
 * display switches.
 */
package com.ixnevex.matrixnum.bean;

import com.google.gson.annotations.SerializedName;

public class AppConfig {
    @SerializedName("config_id")
    public int configId;
    @SerializedName("config_json")
    public Config config;

    public static class Config {
        @SerializedName("saas_domain")
        public String saasDomain;
        /**
         * The JSON key default_show_plate_count fills defaultIndex even though the two names
         * differ.
         */
        @SerializedName("default_show_plate_count")
        public int defaultIndex;
        @SerializedName("fixed_plate_count")
        public int fixedCount;
        @SerializedName("siteLogo")
        public String siteLogo;
        @SerializedName("siteHomeLogo")
        public String siteHomeLogo;
        @SerializedName("shareLogo")
        public String shareLogo;
        @SerializedName("matrixLogo")
        public String matrixLogo;
        @SerializedName("appSiteName")
        public String appSiteName;
        /**
         * Gson leaves each boolean false and each int 0 when its key is absent from the JSON.
         */
        @SerializedName("isShowMatrixClassTopicGroup")
        public boolean isShowMatrixClassTopicGroup;
        @SerializedName("isEnableMedia")
        public boolean isEnableMedia;
        @SerializedName("topStyle")
        public int topStyle;
        @SerializedName("matrixSwitch")
        public boolean matrixSwitch;
    }
}

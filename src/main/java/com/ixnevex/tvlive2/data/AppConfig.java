/*
 * Gson model for a config record: an id plus nested settings parsed from config_json.
 */
package com.ixnevex.tvlive2.data;

import com.google.gson.annotations.SerializedName;

public class AppConfig {
    @SerializedName("config_id")
    public int configId;
    @SerializedName("config_json")
    public Config config;
    public static class Config{
        @SerializedName("is_show_program")
        public int showMenu;//是否显示节目单

    }

}

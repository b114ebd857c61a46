/*
 * Model of the publish menu entries plus the user's identity, effect state and matrix_id.
 * PublishMenuRes carries it under "data".
 */
package com.pelnelix.ventures.tm_qing_news.pojo;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 发布菜单与用户的发布权限
 */
public class MenuResp {
    @SerializedName("menu_list")
    public List<MenuData> menuDataList;
    // 0: 没有发布权限
    @SerializedName("identity")
    public int identity;
    // 0: 已冻结
    @SerializedName("effect")
    public int effect;
    @SerializedName("matrix_id")
    public int matrix_id;

    public static class MenuData {
        @SerializedName("type")
        public int type;
        @SerializedName("name")
        public String name;

        /**
         * Lets code build menu entries locally from a type and a name, as well as having them
         * filled from JSON.
         */
        public MenuData(int type, String name) {
            this.type = type;
            this.name = name;
        }
    }
}

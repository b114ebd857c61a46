/*
 * Category list response. Each Category can hold its own subCategoryList, forming a tree, and
 * carries optional nested style objects.
 */
package com.pelnelix.ventures.tm_qing_news.pojo;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 栏目列表, 栏目在 "data" 下
 */
public class PCategory extends BaseResult {

    @SerializedName("data")
    public List<Category> categoryList;

    public static class Category {
        @SerializedName("plate_id")
        public int plateId;
        @SerializedName("plate_name")
        public String plateName;
        // 1: 其他模块的栏目, typeName 决定打开的页面
        @SerializedName("is_other")
        public int isOther;
        @SerializedName("type_name")
        public String typeName;
        @SerializedName("other_plate_id")
        public int otherPlateId;
        // 2: 不显示
        @SerializedName("is_show")
        public int isShow;
        @SerializedName("show_list")
        public int showList;
        @SerializedName("url")
        public String url;
        /**
         * config and extendStyle map separate nested JSON objects. They stay null when the JSON
         * omits them, so their style and plate_parameter must be read only after a null check.
         */
        @SerializedName("config")
        public Config config;
        @SerializedName("extend_style")
        public ExtendStyle extendStyle;
        /**
         * Children use the same Category class. Code that walks the tree must recurse and treat a
         * missing list as null, not as empty.
         */
        @SerializedName("sub_category_list")
        public List<Category> subCategoryList;
        // 由 CategoryHelper.getFragmentName 填写
        @SerializedName("fragment_name")
        public String fragmentName;
    }

    public static class Config {
        @SerializedName("style")
        public String style;
    }

    public static class ExtendStyle {
        @SerializedName("plate_parameter")
        public String plateParameter;
    }
}

/*
 * Read-only model of a type code and a cover image URL, with private fields exposed only through
 * getters.
 */
package com.pelnelix.ventures.tm_qing_news.pojo;

/**
 * 个性化推荐内容; type 5 视频, 22 大图, 32 图文
 */
public class PersonalityBean {
    private int type;
    private String cover_url;

    public int getType() {
        return type;
    }

    public String getCover_url() {
        return cover_url;
    }
}

/*
 * Holds one playlist item, set through setters: id, address, title, summary and cover picture.
 */
package com.ixnevex.fc.musicplayer.bean;

import android.text.TextUtils;

/**
 * 播放列表里的一首: id, 地址, 标题, 简介, 封面. 同 id 同地址即为同一首
 */
public class Music {
    private String musicId;
    private String url;
    private String title;
    private String summary;
    private String thumbnail;

    public String getMusicId() {
        return musicId;
    }

    public void setMusicId(String musicId) {
        this.musicId = musicId;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    @Override
    public boolean equals(Object o) {
        // Equal items share a musicId, so hashing on the id alone agrees with equals.
        // TextUtils.equals counts two nulls as equal, so two items with no id and no URL are
        // equal.
        return o instanceof Music && TextUtils.equals(musicId, ((Music) o).musicId) && TextUtils.equals(url, ((Music) o).url);
    }

    @Override
    public int hashCode() {
        return musicId == null ? 0 : musicId.hashCode();
    }
}

/*
 * Holds the title, description, URL and thumbnail of a shared link as plain settable fields.
 */
package com.pelnelix.ventures.share.bean;

/**
 * 链接分享内容
 */
public class TMLinkShare {
    /**
     * Every field stays null until its setter runs, and setters accept any value without checks.
     */
    private String title;
    private String description;
    private String url;
    private String thumb;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }
}

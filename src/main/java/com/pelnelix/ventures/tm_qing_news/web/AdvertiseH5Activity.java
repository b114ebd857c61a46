package com.pelnelix.ventures.tm_qing_news.web;

/**
 * 广告页 (/web/fsad/h5.html): 同 H5Activity, extras 为 url, title, description, thumbnail
 */
public class AdvertiseH5Activity extends H5Activity {

    @Override
    protected String titleKey() {
        return "title";
    }

    @Override
    protected String urlKey() {
        return "url";
    }
}

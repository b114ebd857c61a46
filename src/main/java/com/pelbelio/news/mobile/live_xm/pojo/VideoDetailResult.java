/*
 * Video detail reply, where the JSON data object becomes videoItem.
 */
package com.pelbelio.news.mobile.live_xm.pojo;

import com.google.gson.annotations.SerializedName;

/**
 * 视频详情: {"code","msg","data":{视频}}
 */
public class VideoDetailResult {
    public int code;
    @SerializedName("data")
    public VideoItem videoItem;
}

/*
 * Holds one episode of an album, filled field by field from the show-list JSON.
 */
package com.ixnevex.tvlive2.data;

/**
 * 专辑下的一期节目, type 1 视频, 2 音频
 */
public class InformationResp {
    public int video_id;
    public int type;
    public String video_title;
    public String video_src;
    public String thumbnail;
    public String create_time;
}

/*
 * Gson model of one short video or audio item. It is shared by the pager, the like request and the
 * audio player; the like state and counts have setters so they can change locally after server
 * replies.
 */
package com.pelbelio.news.mobile.live_xm.pojo;

/**
 * 短视频: 地址, 封面, 计数与当前用户是否点赞
 */
public class VideoItem {
    private int video_id;
    private int plate_video_id;
    /** 1 视频, 2 音频 */
    private int type;
    private String video_title;
    private String video_src;
    private String video_img;
    private int scan_num;
    private int thumbs_up_num;
    private int comment_num;
    /** 1: 当前用户已点赞 */
    private int is_praise;

    public int getVideo_id() {
        return video_id;
    }

    public void setVideo_id(int video_id) {
        this.video_id = video_id;
    }

    public int getPlate_video_id() {
        return plate_video_id;
    }

    public int getType() {
        return type;
    }

    public String getVideo_title() {
        return video_title;
    }

    public String getVideo_src() {
        return video_src;
    }

    public String getVideo_img() {
        return video_img;
    }

    public int getScan_num() {
        return scan_num;
    }

    public int getThumbs_up_num() {
        return thumbs_up_num;
    }

    public void setThumbs_up_num(int thumbs_up_num) {
        this.thumbs_up_num = thumbs_up_num;
    }

    public int getComment_num() {
        return comment_num;
    }

    public void setComment_num(int comment_num) {
        this.comment_num = comment_num;
    }

    public boolean isPraise() {
        // Only 1 counts as liked; 0 or any other value reads as false.
        return is_praise == 1;
    }

    public void setPraise(boolean praise) {
        // Stores the flag in the server's int form, so isPraise stays consistent after a local
        // update.
        is_praise = praise ? 1 : 0;
    }
}

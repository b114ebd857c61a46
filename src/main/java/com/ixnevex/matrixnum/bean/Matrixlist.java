package com.ixnevex.matrixnum.bean;

/**
 * One item of a matrix list: a piece of content (article, photo set, video, short video, question,
 * community post, live) with its matrix and statistics, or a matrix itself.
 */
public class Matrixlist {
    public int plate_id;
    public int matrix_id;
    public int type;
    public int status;
    public int identify;
    public int comment_num;
    public int share_num;
    public int forward_num;
    public int like_num;
    public int scan_num;
    public String matrix_logo;
    public String title;
    public String matrix_name;
    public String create_time;
    public String typeIcon;
    /** Comma-separated picture URLs. */
    public String thumbnail;
    public String answer;
    public String url;
    public String extUrl;
    public boolean isChecked;
}

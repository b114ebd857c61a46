package com.ixnevex.matrixnum.bean;

/**
 * A banner: it leads to a matrix (relationType 1), to content (2) or to a page.
 */
public class BannerResp {
    public int relationType;
    public int relationId;
    public int contentType;
    public String extUrl;
    public String url;
    public String title;
    public String img;
}

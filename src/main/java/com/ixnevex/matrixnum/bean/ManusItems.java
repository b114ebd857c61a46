package com.ixnevex.matrixnum.bean;

/**
 * One of a matrix's own manuscripts, with its review state.
 */
public class ManusItems {
    public int content_id;
    public int type;
    public int status;
    public int state;
    public String title;
    public String create_time;
    public String destination;
    public String destinationNote;
    public String reason;
    public String url;
    public String extUrl;
    public String img;
}

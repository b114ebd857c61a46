package com.ixnevex.matrixnum.bean;

/**
 * The answer to the community tab's column page.
 */
public class ColumnResp {
    public ShortListResp shortListResp;
}

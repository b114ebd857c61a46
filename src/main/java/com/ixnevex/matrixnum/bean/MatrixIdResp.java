package com.ixnevex.matrixnum.bean;

/**
 * The matrix (media account) of a user.
 */
public class MatrixIdResp {
    public int matrixId;
}

package com.ixnevex.matrixnum.bean;

/**
 * A matrix of an area or class.
 */
public class AreaMatrix {
    public int matrixId;
    public String matrixLogo;
    public String matrixName;
    public int followNum;
    public int isFollow;
}

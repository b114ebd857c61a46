package com.ixnevex.matrixnum.bean;

/**
 * A matrix as the recommended list shows it.
 */
public class MatrixInfo {
    public int matrix_id;
    public String matrix_logo;
    public String matrix_name;
    public int followNum;
    public int is_follow;
}

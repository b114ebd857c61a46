package com.ixnevex.matrixnum.bean;

/**
 * The answer to a community registration: the new matrix's id.
 */
public class RegisterMicResp {
    public String message;
    public DataBean dataBean;

    public static class DataBean {
        public String matrixId;
    }
}

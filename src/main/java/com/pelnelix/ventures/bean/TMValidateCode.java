/*
 * Gson-mapped reply of a verification-code request: its result code and message.
 */
package com.pelnelix.ventures.bean;

/**
 * 获取验证码的回复
 */
public class TMValidateCode {
    private int code;
    private String msg;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}

/*
 * Generic {code, msg, data} reply; Gson fills data as the type given in the ApiService
 * declaration.
 */
package com.pelbelio.news.mobile.live_xm.pojo;

/**
 * 服务器的应答: {"code","msg","data"}
 */
public class BaseResult<T> {
    public int code;
    public String msg;
    public T data;
}

package com.ixnevex.matrixnum.bean;

/**
 * The server's usual answer: a message for the user and the data asked for.
 */
public class TResult<T> {
    public int code;
    public String message;
    public T data;
}

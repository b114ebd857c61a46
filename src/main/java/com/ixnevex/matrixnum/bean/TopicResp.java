package com.ixnevex.matrixnum.bean;

import java.io.Serializable;

/**
 * A topic that a short video can join.
 */
public class TopicResp implements Serializable {
    public int id;
    public String name;
}

/*
 * Carries a single int type, set through setType; it is 0 until set.
 */
package com.pelnelix.ventures.share.event;

/**
 * 网页容器通知外壳页面, type 1: 网页已退到首页
 */
public class ShellEvent {
    private int type;

    public void setType(int type) {
        this.type = type;
    }
}

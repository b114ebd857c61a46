/*
 * Carries one flag, hide, which stays false until setHide is called.
 */
package com.pelnelix.ventures.share.event;

/**
 * 网页容器通知底部导航显示或隐藏
 */
public class TablayoutEvent {
    private boolean hide;

    public void setHide(boolean hide) {
        this.hide = hide;
    }
}

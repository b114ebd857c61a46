/*
 * One no-argument call that a host implements to remove its own title bar on request.
 */
package com.pelnelix.ventures.tools.change_activity;

/**
 * 宿主页面隐藏自己的标题栏
 */
public interface TitleChange {
    void hideTitle();
}

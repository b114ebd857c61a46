/*
 * Two no-argument calls that a host implements to toggle the visibility of its own tab bar.
 */
package com.pelnelix.ventures.tools.change_activity;

/**
 * 带底部导航的宿主页面: 网页容器按页面级别显示或隐藏导航
 */
public interface TablayoutChange {
    void showTablayout();

    void hideTablayout();
}

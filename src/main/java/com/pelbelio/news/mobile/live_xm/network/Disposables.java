package com.pelbelio.news.mobile.live_xm.network;

/**
 * 页面发出的请求, 页面销毁时一起取消 (与新闻模块的同一个)
 */
public class Disposables extends com.pelnelix.ventures.tm_qing_news.common.Disposables {
}

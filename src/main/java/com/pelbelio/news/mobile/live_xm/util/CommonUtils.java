package com.pelbelio.news.mobile.live_xm.util;

/**
 * 登录检查 (toLogin: 登录用户, 未登录时打开登录页并返回 null): 与新闻模块的同一个
 */
public class CommonUtils extends com.pelnelix.ventures.tm_qing_news.common.CommonUtils {
}

package com.pelbelio.news.mobile.live_xm.util;

/**
 * 服务器配置与登录用户 id (getUserId, 未登录为 0): 与矩阵号模块的同一个
 */
public class ServerConfig extends com.ixnevex.matrixnum.config.ServerConfig {
}

package com.pelnelix.ventures.devkit.web;

import android.webkit.WebViewClient;

/**
 * 网页客户端: http 与 https 链接在同一个 WebView 里打开
 */
public class TmHttpsWebViewClient extends WebViewClient {
}

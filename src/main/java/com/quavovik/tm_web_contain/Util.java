/*
 * Holds the H5 home URL, built once from TMServerConfig.BASE_URL when the class loads.
 */
package com.quavovik.tm_web_contain;

import com.pelnelix.ventures.config.TMServerConfig;

public class Util {
    /**
     * H5 首页, 在服务器上
     */
    public static String URL_ZJSTY = TMServerConfig.BASE_URL + "web/index.html";
}

package com.pelnelix.ventures.config;

/**
 * 服务器地址, 由系统属性 tm.base_url 设置
 */
public class TMServerConfig {
    public static String BASE_URL = System.getProperty("tm.base_url", "http://localhost:8080/");
}

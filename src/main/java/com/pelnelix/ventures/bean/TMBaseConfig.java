/*
 * Holds the site_code that Gson reads from the stored base config JSON.
 */
package com.pelnelix.ventures.bean;

/**
 * 基础配置 (TMSharedPUtil.getTMBaseConfigString)
 */
public class TMBaseConfig {
    private String site_code;

    public String getSiteCode() {
        return site_code;
    }
}

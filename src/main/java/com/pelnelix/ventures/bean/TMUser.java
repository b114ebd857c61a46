/*
 * Logged-in user, stored as Gson JSON by TMSharedPUtil under tm_user. The field names are the JSON
 * keys, so renaming one breaks reading users already stored.
 */
package com.pelnelix.ventures.bean;

/**
 * 登录用户
 */
public class TMUser {
    private int member_id;
    private String member_name;
    private String head_pic;
    /**
     * A null token makes TMSharedPUtil.getTMToken answer an empty string.
     */
    private String token;
    private String mobile;
    private String site_code;
    private int point;

    public int getMember_id() {
        return member_id;
    }

    public void setMember_id(int member_id) {
        this.member_id = member_id;
    }

    public String getMember_name() {
        return member_name;
    }

    public void setMember_name(String member_name) {
        this.member_name = member_name;
    }

    public String getHead_pic() {
        return head_pic;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getMobile() {
        return mobile;
    }

    public String getSite_code() {
        return site_code;
    }

    public int getPoint() {
        return point;
    }

    /**
     * Has only a setter; Gson still writes it into the stored JSON.
     */
    private String appName;

    public void setAppName(String appName) {
        this.appName = appName;
    }
}

/*
 * Holds upload and web view settings read from JSON. Gson fills the nested Config from the
 * "config_json" object, one field per key, for each provider's bucket, endpoint and keys.
 */
package com.pelnelix.ventures.devkit.pojo;

import com.google.gson.annotations.SerializedName;

public class AppConfig {


    @SerializedName("config_json")
    public Config configJson;


    /**
     * Gson matches these keys exactly, case included, as in "ecloud_Bucket" and
     * "huawei_obs_Bucket". A key missing from the JSON leaves its field null.
     */
    public static class Config {
        @SerializedName("bucket")
        public String bucket;  // oss存储空间
        @SerializedName("endpoint")
        public String endpoint;  //oss存储的地域节点
        @SerializedName("cloudCompany")
        public String cloudCompany;   //上传服务的提供方

        @SerializedName("ecloud_accessKeyId")
        public String ecloudAccessKeyId;  //ecloud Accesskey
        @SerializedName("ecloud_secretAccessKey")
        public String ecloudSecretAccessKey;  //ecloud SecretAccesskey
        @SerializedName("ecloud_Bucket")
        public String ecloudBucket;  //ecloud存储空间名
        @SerializedName("ecloud_endpoint")
        public String ecloudEndpoint;   // ecloud存储的地域节点
        @SerializedName("ecloud_domain")
        public String ecloudDomain;    //访问文件时拼接的前置域名

        @SerializedName("huawei_obs_access_key_id")
        public String huaweiObsAccessKeyId;  //华为obs -- 密钥id
        @SerializedName("huawei_obs_secret_access_key")
        public String huaweiObsSecretAccessKey;  //华为obs --- 密钥key
        @SerializedName("huawei_obs_Bucket")
        public String huaweiObsBucket;  //华为obs 存储空间
        @SerializedName("huawei_obs_server")
        public String huaweiObsServer;  //华为obs 地址

        @SerializedName("customDomain")
        public String customDomain;  //自定义域名
        @SerializedName("webview_userAgent")
        public String userAgent;  //webview 自定义UA

    }
}

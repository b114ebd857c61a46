package com.pelnelix.ventures.devkit.oss;

/**
 * The settings of the three cloud storages; each uploader reads only its own fields.
 */
public class OssConfig {
    public String bucket;
    public String endPoint;
    public String stsUrl;

    public String ecloudAccessKeyId;
    public String ecloudSecretAccessKey;
    public String ecloudBucket;
    public String ecloudEndpoint;
    public String ecloudDomain;

    public String obsAccessKeyId;
    public String obsSecretAccessKey;
    public String obsBucket;
    public String obsServer;
}

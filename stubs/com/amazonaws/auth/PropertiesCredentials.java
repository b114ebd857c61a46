// Stand-in for the AWS SDK for Android's S3 client (com.amazonaws), which the served jar doesn't match
// (see README, "Stand-ins"): only the members that the app calls.
package com.amazonaws.auth;

/** An access key and its secret, which sign the S3 client's requests. */
public class PropertiesCredentials {
    private final String accessKey;
    private final String secretKey;

    public PropertiesCredentials(String accessKey, String secretKey) {
        this.accessKey = accessKey;
        this.secretKey = secretKey;
    }

    public String getAWSAccessKeyId() {
        return accessKey;
    }

    public String getAWSSecretKey() {
        return secretKey;
    }
}

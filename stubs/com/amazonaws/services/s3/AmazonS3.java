// Stand-in for the AWS SDK for Android's S3 client (com.amazonaws), which the served jar doesn't match
// (see README, "Stand-ins"): only the members that the app calls.
package com.amazonaws.services.s3;

import com.amazonaws.services.s3.model.PutObjectRequest;

import java.net.URL;

public interface AmazonS3 {
    void setEndpoint(String endpoint);

    void setS3ClientOptions(S3ClientOptions clientOptions);

    /** Stores the object; the request's progress listener hears whether it completed or failed. */
    void putObject(PutObjectRequest putObjectRequest);

    /** The object's URL, path-style: endpoint/bucket/key. */
    URL getUrl(String bucketName, String key);
}

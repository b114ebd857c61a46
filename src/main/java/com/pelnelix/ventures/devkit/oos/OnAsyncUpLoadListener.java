/*
 * Receives the outcome of an S3 PutObjectRequest upload: success with the request and client, a
 * failure, or byte progress.
 */
package com.pelnelix.ventures.devkit.oos;

import com.amazonaws.services.s3.AmazonS3;
import com.amazonaws.services.s3.model.PutObjectRequest;

public interface OnAsyncUpLoadListener {
    void onSuccess(PutObjectRequest request, AmazonS3 client);

    void onFailure(Exception e);

    void onProgress(PutObjectRequest request, Long currentSize, Long totalSize);
}

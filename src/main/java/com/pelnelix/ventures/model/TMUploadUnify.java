/*
 * Adapts UploadUtils' listener to OnListener. A finished upload passes its URL on, a failure
 * message is wrapped in an Exception, and percentage progress is turned into a current and total
 * pair.
 */
package com.pelnelix.ventures.model;

import android.content.Context;

import com.pelnelix.ventures.devkit.common.UploadListener;
import com.pelnelix.ventures.devkit.utils.UploadUtils;

/**
 * 上传一个文件到应用配置的云存储, 回调在上传线程
 */
public class TMUploadUnify {

    public interface OnListener {
        void onProgress(Long currentSize, Long totalSize);

        void onSuccess(String url);

        void onFailure(Exception e);
    }

    public void upload(Context context, String path, String fileName, OnListener listener) {
        new UploadUtils(context).uploadFiles(fileName, path, new UploadListener() {
            @Override
            public void uploadComplete(String url) {
                listener.onSuccess(url);
            }

            @Override
            public void uploadFail(String errorMsg) {
                listener.onFailure(new Exception(errorMsg));
            }

            @Override
            public void updateProgress(int percentage) {
                // Progress arrives as a percentage, so the total is fixed at 100: 37 becomes
                // onProgress(37, 100), not a byte count.
                listener.onProgress((long) percentage, 100L);
            }
        });
    }
}

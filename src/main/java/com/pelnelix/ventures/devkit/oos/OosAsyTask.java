package com.pelnelix.ventures.devkit.oos;

import android.text.TextUtils;

import com.amazonaws.event.ProgressEvent;
import com.amazonaws.services.s3.AmazonS3;
import com.amazonaws.services.s3.model.CannedAccessControlList;
import com.amazonaws.services.s3.model.ObjectMetadata;
import com.amazonaws.services.s3.model.PutObjectRequest;
import com.pelnelix.ventures.devkit.oss.OssConfig;

import java.io.File;

/**
 * Runnable that uploads one local file to the ecloud bucket and reports the outcome through the
 * listener.
 */
public class OosAsyTask implements Runnable {
    private AmazonS3 oosClient;
    private String fileName;
    private String docPath;
    private OssConfig ossConfig;
    private OnAsyncUpLoadListener onAsyncUpLoadListener;

    public OosAsyTask(String fileName, String docPath, AmazonS3 amazonS3, OssConfig ossConfig, OnAsyncUpLoadListener onAsyncUpLoadListener) {
        this.fileName = fileName;
        this.docPath = docPath;
        this.oosClient = amazonS3;
        this.ossConfig = ossConfig;
        this.onAsyncUpLoadListener = onAsyncUpLoadListener;
    }

    @Override
    public void run() {
        File file = new File(docPath);
        // An empty docPath also fails here, so the failure callback fires before the emptiness
        // check below.
        if (!file.exists()) {
            onAsyncUpLoadListener.onFailure(new Exception("文件不存在"));
            return;
        }
        // Reached for an empty fileName only, since an empty docPath already failed above; the
        // listener is not called.
        if (TextUtils.isEmpty(fileName) || TextUtils.isEmpty(docPath)) {
            return;
        }
        PutObjectRequest request = new PutObjectRequest(ossConfig.ecloudBucket, fileName, file);
        request.setMetadata(new ObjectMetadata());
        // Success is reported from the completion event, passing the request and client so the
        // caller can build the object URL. Cancel and failure both report "上传失败".
        request.setGeneralProgressListener(progressEvent -> {
            if (progressEvent.getEventCode() == ProgressEvent.COMPLETED_EVENT_CODE) {
                onAsyncUpLoadListener.onSuccess(request,oosClient);
            } else if (progressEvent.getEventCode() == ProgressEvent.FAILED_EVENT_CODE) {
                onAsyncUpLoadListener.onFailure(new Exception("上传失败"));
            } else if (progressEvent.getEventCode() == ProgressEvent.CANCELED_EVENT_CODE) {
                onAsyncUpLoadListener.onFailure(new Exception("上传失败"));
            }
        });
        // Blocks this pool thread until the upload ends. The object is stored public-read.
        // A put that fails on the network or at the server fires the failed event and then throws;
        // the throw is caught so that it does not end the app from this pool thread.
        try {
            oosClient.putObject(request.withCannedAcl(CannedAccessControlList.PublicRead));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

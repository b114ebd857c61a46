package com.pelnelix.ventures.devkit.oss;

import android.content.Context;

import java.io.File;
import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Uploads files to the OSS bucket: a PUT of the object, readable by all, to endPoint/bucket/objKey.
 */
public class Uploader {
    private static final OkHttpClient sClient = new OkHttpClient();
    private OssConfig ossConfig;

    public Uploader(Context context, OssConfig ossConfig) {
        this.ossConfig = ossConfig;
    }

    public void upload(String objKey, String path, OnUploadListener listener) {
        put(ossConfig.endPoint + "/" + ossConfig.bucket + "/" + objKey, "x-oss-object-acl", path, listener);
    }

    /**
     * PUTs the file to url with the public-read ACL header of the provider, and reports the object's URL
     * or the error (a missing file, a refused PUT) on OkHttp's thread.
     */
    public static void put(String url, String aclHeader, String path, OnUploadListener listener) {
        Request request;
        try {
            request = new Request.Builder().url(url).header(aclHeader, "public-read")
                    .put(RequestBody.create(MediaType.parse("application/octet-stream"), new File(path))).build();
        } catch (IllegalArgumentException e) {
            listener.uploadFail(e.toString());
            return;
        }
        sClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                listener.uploadFail(e.toString());
            }

            @Override
            public void onResponse(Call call, Response response) {
                response.close();
                if (response.isSuccessful()) {
                    listener.updateProgress(100);
                    listener.uploadComplete(url);
                } else {
                    listener.uploadFail("上传失败 " + response.code());
                }
            }
        });
    }
}

/*
 * Picks one cloud uploader when built and routes every upload to it, turning each uploader's own
 * callback into the caller's UploadListener. The provider string is read from TmDevkit once, in
 * the constructor, and only the matching uploader is created. uploadFiles repeats the same
 * three-way test on that stored type. A null config is replaced by one filled from TmDevkit for
 * all providers.
 */
package com.pelnelix.ventures.devkit.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.amazonaws.services.s3.AmazonS3;
import com.amazonaws.services.s3.model.PutObjectRequest;
import com.pelnelix.ventures.devkit.TmDevkit;
import com.pelnelix.ventures.devkit.common.UploadListener;
import com.pelnelix.ventures.devkit.obs.ObsUploader;
import com.pelnelix.ventures.devkit.oos.OnAsyncUpLoadListener;
import com.pelnelix.ventures.devkit.oos.OosUploader;
import com.pelnelix.ventures.devkit.oss.OnUploadListener;
import com.pelnelix.ventures.devkit.oss.OssConfig;
import com.pelnelix.ventures.devkit.oss.Uploader;

import java.net.URL;

public class UploadUtils {
    public static final String OSS_STYLE = "oss_style";  //阿里云OSS
    public static final String OOS_STYLE = "ecloud_S3"; //移动云资源池
    public static final String OBS_STYLE = "huaweiyun_OBS";  //华为云obs
    public static final String UCLOUD_STYLE = "ucloud";

    private Uploader ossUploader;
    private OosUploader oosUploader;
    private ObsUploader obsUploader;
    private OssConfig ossConfig;
    private String type = "";

    public UploadUtils(Context mContext) {
        this(mContext, null);
    }

    /**
     * For example, type "ecloud_S3" creates only oosUploader. Any other value, including
     * UCLOUD_STYLE, null or empty, falls to the default Uploader.
     */
    public UploadUtils(Context mContext, OssConfig ossConfig) {
        if (ossConfig == null) {
            ossConfig = initDefaultConfig();
        }
        type = TmDevkit.getInstance().getCloudCompany();
        this.ossConfig = ossConfig;
        if (TextUtils.equals(type, OBS_STYLE)) {
            obsUploader = new ObsUploader(ossConfig);
        } else if (TextUtils.equals(type, OOS_STYLE)) {
            oosUploader = new OosUploader(ossConfig);
        } else {
            ossUploader = new Uploader(mContext, ossConfig);
        }
    }

    /**
     * Fills every provider's fields regardless of type, so the same config suits whichever
     * uploader the constructor picks.
     */
    private OssConfig initDefaultConfig() {
        OssConfig ossConfig = new OssConfig();
        ossConfig.bucket = TmDevkit.getInstance().getOssBucketName();  //阿里云bucket名
        ossConfig.endPoint = TmDevkit.getInstance().getOssEndpoint();  //阿里云endpoint
        ossConfig.stsUrl = TmDevkit.getInstance().getOssStsServerUrl();  //SecurityToken服务器地址

        ossConfig.ecloudAccessKeyId = TmDevkit.getInstance().getOosAccesskey();   //移动云Accesskey
        ossConfig.ecloudBucket = TmDevkit.getInstance().getOosBucket();   //移动云bucket名
        ossConfig.ecloudDomain = TmDevkit.getInstance().getOosDomain(); //移动云domain
        ossConfig.ecloudEndpoint = TmDevkit.getInstance().getOosEndPoint(); //移动云EndPoint
        ossConfig.ecloudSecretAccessKey = TmDevkit.getInstance().getOosSecretAccesskey();  //移动云Secretkey

        ossConfig.obsAccessKeyId = TmDevkit.getInstance().getObsAccesskey();   //华为云Accesskey
        ossConfig.obsBucket = TmDevkit.getInstance().getObsBucket();  // 华为云bucket名
        ossConfig.obsSecretAccessKey = TmDevkit.getInstance().getObsSecretAccesskey(); // 华为云SecretAccesskey
        ossConfig.obsServer = TmDevkit.getInstance().getObsEndPoint();  //华为云endpoint
        return ossConfig;
    }


    public void uploadFiles(String objKey, String uploadFilePath, UploadListener uploadListener) {

        // Tests type in the constructor's order. Only the uploader for that branch exists, so the
        // other two fields are null here.
        if (TextUtils.equals(type, OOS_STYLE)) {
            oosUploader.uploadFile(objKey,uploadFilePath, new OnAsyncUpLoadListener() {
                @Override
                public void onSuccess(PutObjectRequest request, AmazonS3 client) {
                   // client.getUrl builds the address from the bucket and key. When ecloudDomain
                   // is set, that address is replaced: for example, key "a/b.aac" gives
                   // ecloudDomain + "/a/b.aac". This runs from the task's progress listener, off
                   // the caller's thread.
                   URL url = client.getUrl(ossConfig.ecloudBucket, objKey);
                    String name = url.toString();
                    Log.i("XXX name1",name);
                    if (!TextUtils.isEmpty(ossConfig.ecloudDomain)) {
                        name = ossConfig.ecloudDomain+"/"+objKey;
                    }
                    uploadListener.uploadComplete(name);
                    Log.i("XXX name2",name);
                }

                @Override
                public void onFailure(Exception e) {
                    // toString prefixes the class name, so the listener gets text of the form
                    // "java.lang.Exception: " followed by the task's message.
                    uploadListener.uploadFail(e.toString());
                }

                // Left empty because the OOS task never calls it, so only completion or failure
                // reaches uploadListener on this path.
                @Override
                public void onProgress(PutObjectRequest request, Long currentSize, Long totalSize) {

                }
            });
        } else if(TextUtils.equals(type, OBS_STYLE)){

            // The OBS and default paths pass progress, completion and failure through unchanged.
            // The name given to uploadComplete is whatever that uploader reports.
            obsUploader.uploadFile(objKey, uploadFilePath, new OnUploadListener() {
                @Override
                public void updateProgress(int percentage) {
                    uploadListener.updateProgress(percentage);
                }

                @Override
                public void uploadComplete(String fileName) {
                    uploadListener.uploadComplete(fileName);
                }

                @Override
                public void uploadFail(String errorMsg) {
                    uploadListener.uploadFail(errorMsg);
                }
            });

        }else {
            ossUploader.upload(objKey, uploadFilePath, new OnUploadListener() {
                @Override
                public void updateProgress(int percentage) {
                    uploadListener.updateProgress(percentage);
                }

                @Override
                public void uploadComplete(String fileName) {
                    uploadListener.uploadComplete(fileName);
                }

                @Override
                public void uploadFail(String errorMsg) {
                    uploadListener.uploadFail(errorMsg);
                }
            });
        }
    }
}

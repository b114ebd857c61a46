package com.pelnelix.ventures.devkit.obs;

import com.pelnelix.ventures.devkit.oss.OnUploadListener;
import com.pelnelix.ventures.devkit.oss.OssConfig;
import com.pelnelix.ventures.devkit.oss.Uploader;

/**
 * Uploads files to the OBS bucket: a PUT of the object, readable by all, to obsServer/obsBucket/objKey.
 */
public class ObsUploader {
    private OssConfig ossConfig;

    public ObsUploader(OssConfig ossConfig) {
        this.ossConfig = ossConfig;
    }

    public void uploadFile(String objKey, String path, OnUploadListener listener) {
        Uploader.put(ossConfig.obsServer + "/" + ossConfig.obsBucket + "/" + objKey, "x-obs-acl", path, listener);
    }
}

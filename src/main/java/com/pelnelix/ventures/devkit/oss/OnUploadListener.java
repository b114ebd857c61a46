/*
 * Receives the upload progress percent, the completion (Uploader passes the object URL), or an
 * error.
 */
package com.pelnelix.ventures.devkit.oss;

public interface OnUploadListener {
    void updateProgress(int percentage);

    void uploadComplete(String fileName);

    void uploadFail(String errorMsg);
}

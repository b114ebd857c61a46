/*
 * Receives an upload's final URL, an error message, or a progress percentage.
 */
package com.pelnelix.ventures.devkit.common;

public interface UploadListener {
    void uploadComplete(String url);

    void uploadFail(String errorMsg);

    void updateProgress(int percentage);
}

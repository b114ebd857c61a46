package com.ixnevex.matrixnum.utils;

import android.content.Context;

import com.pelnelix.ventures.devkit.TmDevkit;
import com.pelnelix.ventures.devkit.utils.UploadUtils;

/**
 * Gives the publishing screens an uploader for the cloud storage that the app config names. Creating it
 * fetches that config afresh.
 */
public class GetUploaderConfig {
    private Context mContext;

    public GetUploaderConfig(Context context) {
        mContext = context;
        TmDevkit.init(context);
    }

    public UploadUtils getUploader() {
        return new UploadUtils(mContext);
    }
}

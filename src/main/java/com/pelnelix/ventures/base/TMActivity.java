/*
 * Base activity that turns a picked-media result into uploaded URLs. A page registers an Upload
 * with setmUpload before the pick. onActivityResult collects the picked URIs, and uploadPicked
 * copies each one to the cache and uploads it with TMUploadUnify, starting the next upload from
 * each success. The Upload is told of a cancellation, the first error, or the collected URLs.
 */
package com.pelnelix.ventures.base;

import android.content.Intent;
import android.net.Uri;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.pelnelix.ventures.model.TMUploadUnify;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 所有页面的基类
 */
public class TMActivity extends AppCompatActivity implements View.OnClickListener {

    @Override
    public void onClick(View v) {
    }

    /**
     * 网页选取文件后的上传结果
     */
    public interface Upload {
        void onError(String msg);

        void onSuccess(String json);

        void onCancel();
    }

    private static final int PICK_IMG = 12131;
    private static final int PICK_VIDEO = 12132;
    /**
     * Cleared as soon as a matching result arrives, so one registration serves one pick.
     */
    private Upload mUpload;

    public void setmUpload(Upload upload) {
        mUpload = upload;
    }

    /**
     * 网页选取的图片或视频: 逐个上传, 全部完成后把地址 {"data":[url...]} 交给 Upload
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results with other request codes, or results that arrive with no Upload registered, are
        // left alone.
        if ((requestCode == PICK_IMG || requestCode == PICK_VIDEO) && mUpload != null) {
            Upload upload = mUpload;
            mUpload = null;
            List<Uri> picked = new ArrayList<>();
            if (resultCode == RESULT_OK && data != null) {
                // getClipData holds a multiple selection; getData holds a single one.
                if (data.getClipData() != null) {
                    for (int i = 0; i < data.getClipData().getItemCount(); i++) {
                        picked.add(data.getClipData().getItemAt(i).getUri());
                    }
                } else if (data.getData() != null) {
                    picked.add(data.getData());
                }
            }
            // A cancelled pick, or one with no URIs, reports onCancel.
            if (picked.isEmpty()) {
                upload.onCancel();
            } else {
                uploadPicked(picked, new JsonArray(), upload);
            }
        }
    }

    private void uploadPicked(List<Uri> picked, JsonArray urls, Upload upload) {
        // urls.size() is both the number of files done and the index of the next URI. For example,
        // with 3 picked, after the third success the size is 3 and the result is
        // {"data":[u1,u2,u3]}.
        if (urls.size() == picked.size()) {
            JsonObject json = new JsonObject();
            json.add("data", urls);
            runOnUiThread(() -> upload.onSuccess(json.toString()));
            return;
        }
        File file;
        try {
            file = copyToCache(picked.get(urls.size()));
        } catch (IOException e) {
            runOnUiThread(() -> upload.onError(e.toString()));
            return;
        }
        new TMUploadUnify().upload(this, file.getPath(), file.getName(), new TMUploadUnify.OnListener() {
            @Override
            public void onProgress(Long currentSize, Long totalSize) {
            }

            @Override
            public void onSuccess(String url) {
                urls.add(url);
                uploadPicked(picked, urls, upload);
            }

            @Override
            public void onFailure(Exception e) {
                runOnUiThread(() -> upload.onError(e.getMessage()));
            }
        });
    }

    private File copyToCache(Uri uri) throws IOException {
        // createTempFile gives a unique name in the cache dir, so picks with the same last path
        // segment do not collide.
        File file = File.createTempFile("pick", "_" + uri.getLastPathSegment(), getCacheDir());
        try (InputStream in = getContentResolver().openInputStream(uri); OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
        }
        return file;
    }
}

/*
 * Drives a PLShortVideoRecorder prepared with a time-stamped output path. The record button opens
 * and closes sections, and done closes any open section, joins the sections and, on success,
 * passes the saved file to PushShortActivity as the "filePath" extra.
 */
package com.ixnevex.matrixnum.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.ixnevex.matrixnum.R;
import com.ixnevex.matrixnum.utils.Config;
import com.ixnevex.matrixnum.utils.UITools;
import com.pelnelix.ventures.base.TMActivity;
import com.qiniu.pili.droid.shortvideo.PLRecordSetting;
import com.qiniu.pili.droid.shortvideo.PLShortVideoRecorder;
import com.qiniu.pili.droid.shortvideo.PLVideoSaveListener;

/**
 * Records a short video in sections (tap to start, tap again to stop); done saves them as one file in
 * Config.VIDEO_STORAGE_DIR and opens PushShortActivity with it.
 */
public class CreateShortVideoActivity extends TMActivity {
    private final PLShortVideoRecorder recorder = new PLShortVideoRecorder();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.matrix_activity_create_short);
        // The output name uses the current time in milliseconds, so a time of 123 gives
        // short_123.mp4 in Config.VIDEO_STORAGE_DIR.
        recorder.prepare(this, new PLRecordSetting().setVideoFilepath(Config.VIDEO_STORAGE_DIR + "short_" + System.currentTimeMillis() + ".mp4"));
        TextView record = findViewById(R.id.btn_record);
        record.setOnClickListener(v -> {
            // A false return from beginSection is taken to mean a section is already running, so
            // the same tap ends it and resets the label.
            if (recorder.beginSection()) {
                record.setText("停止");
            } else {
                recorder.endSection();
                record.setText("拍摄");
            }
        });
        findViewById(R.id.btn_done).setOnClickListener(v -> {
            // Ends the section that may still be open so its footage is part of the join.
            recorder.endSection();
            recorder.concatSections(new PLVideoSaveListener() {
                @Override
                public void onSaveVideoSuccess(String filePath) {
                    startActivity(new Intent(CreateShortVideoActivity.this, PushShortActivity.class).putExtra("filePath", filePath));
                    finish();
                }

                @Override
                public void onSaveVideoFailed(int errorCode) {
                    // A failed join shows a toast asking the user to record first and leaves the
                    // screen open for another try.
                    UITools.toastShowLong(CreateShortVideoActivity.this, "请先拍摄视频");
                }
            });
        });
        findViewById(R.id.iv_back).setOnClickListener(v -> finish());
    }
}

package com.ixnevex.matrixnum.ui.activity;

import android.support.v4.app.Fragment;

import com.ixnevex.matisse.Matisse;
import com.ixnevex.matrixnum.ui.MediaVideoFragment;

/**
 * Publishes a new video picked by the home header's picker (class_type "video_type").
 */
public class PostMediaActivity extends EditMediaActivity {
    @Override
    protected Fragment editor() {
        if ("video_type".equals(getIntent().getStringExtra("class_type"))) {
            return MediaVideoFragment.newInstance(getIntent().getStringExtra(Matisse.EXTRA_RESULT_VIDEO_URI));
        }
        return null;
    }
}

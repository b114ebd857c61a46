/*
 * Picks an editor fragment from the launching intent and places it in the media container, closing
 * the screen when no editor matches. Subclasses override editor() to choose another fragment.
 */
package com.ixnevex.matrixnum.ui.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.ixnevex.matrixnum.R;
import com.ixnevex.matrixnum.ui.MediaVideoFragment;
import com.pelnelix.ventures.base.TMActivity;

/**
 * Hosts the editor of a manuscript: extra class_type "manus_video_type" edits the video content_id.
 * PostMediaActivity hosts the editor of a new video.
 */
public class EditMediaActivity extends TMActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.matrix_activity_media);
        // After a restore the fragment manager brings the old fragment back by itself, so adding
        // one again would stack a second editor.
        if (savedInstanceState == null) {
            Fragment fragment = editor();
            if (fragment == null) {
                finish();
                return;
            }
            getSupportFragmentManager().beginTransaction().add(R.id.media_container, fragment).commit();
        }
    }

    /**
     * Returns null for any other class_type, which makes onCreate finish; content_id defaults to
     * 0.
     */
    protected Fragment editor() {
        if ("manus_video_type".equals(getIntent().getStringExtra("class_type"))) {
            return MediaVideoFragment.newInstance(getIntent().getIntExtra("content_id", 0));
        }
        return null;
    }
}

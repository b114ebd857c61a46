package com.ixnevex.matrixnum.ui.activity;

import android.app.Activity;
import android.os.Bundle;

import com.ixnevex.matisse.Matisse;
import com.ixnevex.matrixnum.event.TrimVideoEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * Takes the video the picker chose for a short video and hands it, whole, to the publishing screen.
 */
public class VideoTrimActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().post(new TrimVideoEvent(getIntent().getStringExtra(Matisse.EXTRA_RESULT_VIDEO_URI)));
        finish();
    }
}

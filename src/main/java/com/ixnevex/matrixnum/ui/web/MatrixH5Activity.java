/*
 * Sets the title from TITLE, hosts a fragment built from all the intent extras, and shares the
 * page with the title, URL, thumbnail and description extras.
 */
package com.ixnevex.matrixnum.ui.web;

import android.os.Bundle;
import android.widget.TextView;

import com.ixnevex.matrixnum.R;
import com.ixnevex.matrixnum.utils.ShareH5Utils;
import com.pelnelix.ventures.base.TMActivity;

/**
 * A matrix page (the extras TITLE, LOAD_URL, DESCRIPTION, THUMBNAIL and INFO_ID) that can be shared.
 */
public class MatrixH5Activity extends TMActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.matrix_activity_h5);
        ((TextView) findViewById(R.id.title)).setText(getIntent().getStringExtra("TITLE"));
        findViewById(R.id.iv_back).setOnClickListener(v -> finish());
        // Adding only on a fresh start avoids a second fragment after a restore, when the manager
        // brings the old one back.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.media_container, MatrixH5Fragment.newInstance(getIntent().getExtras())).commit();
        }
        // The fragment is looked up at click time, so after a restore the restored one is shared.
        findViewById(R.id.iv_share).setOnClickListener(v -> ShareH5Utils.share(
                (MatrixH5Fragment) getSupportFragmentManager().findFragmentById(R.id.media_container), false,
                getIntent().getStringExtra("TITLE"), getIntent().getStringExtra("LOAD_URL"),
                getIntent().getStringExtra("THUMBNAIL"), getIntent().getStringExtra("DESCRIPTION")));
    }
}

/*
 * Loads one community post by the long extra mic_id and shows its title, matrix name, creation
 * time and pictures in a three-column grid. The request runs on an io thread, the result lands on
 * the main thread, and onDestroy clears the subscription.
 */
package com.ixnevex.matrixnum.ui.activity;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.widget.TextView;

import com.ixnevex.matrixnum.R;
import com.ixnevex.matrixnum.bean.Matrixlist;
import com.ixnevex.matrixnum.binder.adapter.CommunityImage9Adapter;
import com.ixnevex.matrixnum.network.Api;
import com.ixnevex.matrixnum.utils.Disposables;
import com.pelnelix.ventures.base.TMActivity;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * A text-and-pictures post of the community (extra mic_id).
 */
public class MicroDetailsActivity extends TMActivity {
    private final Disposables disposables = new Disposables();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.matrix_activity_micro_details);
        findViewById(R.id.iv_back).setOnClickListener(v -> finish());
        RecyclerView images = findViewById(R.id.recycler_image9);
        images.setLayoutManager(new GridLayoutManager(this, 3));
        CommunityImage9Adapter adapter = new CommunityImage9Adapter();
        images.setAdapter(adapter);
        // A missing mic_id sends 0 to the server.
        disposables.add(Api.getInstance().service.getMicroInfo(getIntent().getLongExtra("mic_id", 0))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    Matrixlist post = result.data;
                    // A reply without data leaves the screen blank rather than failing.
                    if (post == null) {
                        return;
                    }
                    ((TextView) findViewById(R.id.tv_title)).setText(post.title);
                    ((TextView) findViewById(R.id.text_from)).setText(post.matrix_name);
                    ((TextView) findViewById(R.id.start_time)).setText(post.create_time);
                    // thumbnail holds picture addresses joined by commas; e.g. "a.jpg,b.jpg" gives
                    // two cells. A null or empty value adds none.
                    if (!TextUtils.isEmpty(post.thumbnail)) {
                        adapter.addItems(post.thumbnail.split(","));
                    }
                }, Throwable::printStackTrace));
    }

    @Override
    protected void onDestroy() {
        // Disposing keeps the reply from reaching views after the screen is gone.
        disposables.clear();
        super.onDestroy();
    }
}

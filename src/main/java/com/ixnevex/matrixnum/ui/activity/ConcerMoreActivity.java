/*
 * Loads getMatrixList for the current user once, on the io scheduler, and hands the reply to
 * MediaClassAdapter on the main thread; the list is empty until the reply arrives.
 */
package com.ixnevex.matrixnum.ui.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.ixnevex.matrixnum.R;
import com.ixnevex.matrixnum.binder.adapter.MediaClassAdapter;
import com.ixnevex.matrixnum.config.ServerConfig;
import com.ixnevex.matrixnum.network.Api;
import com.ixnevex.matrixnum.utils.Disposables;
import com.pelnelix.ventures.base.TMActivity;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * All recommended matrices, each with its follow button.
 */
public class ConcerMoreActivity extends TMActivity {
    private final Disposables disposables = new Disposables();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.matrix_activity_list);
        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        MediaClassAdapter adapter = new MediaClassAdapter();
        // The adapter is attached before the data, so the screen starts with zero rows and fills
        // when addList runs.
        recyclerView.setAdapter(adapter);
        disposables.add(Api.getInstance().service.getMatrixList(ServerConfig.getUserId(this))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> adapter.addList(result.data), Throwable::printStackTrace));
    }

    @Override
    protected void onDestroy() {
        // Cancels the request if the screen closes first, so addList never runs on a closed
        // screen.
        disposables.clear();
        super.onDestroy();
    }
}

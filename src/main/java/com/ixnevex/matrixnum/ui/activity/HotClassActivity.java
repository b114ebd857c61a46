/*
 * Shows a list of areas beside the matrices of the checked area. onCreate fetches the areas off
 * the main thread, checks the first and loads its matrices. A click on an area moves the check
 * there and loads that area's matrices. Every request goes into one Disposables, which onDestroy
 * clears.
 */
package com.ixnevex.matrixnum.ui.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.ixnevex.matrixnum.R;
import com.ixnevex.matrixnum.bean.AreaList;
import com.ixnevex.matrixnum.binder.adapter.AreaMediaAdapter;
import com.ixnevex.matrixnum.binder.adapter.MediaNmAdapter;
import com.ixnevex.matrixnum.config.ServerConfig;
import com.ixnevex.matrixnum.network.Api;
import com.ixnevex.matrixnum.utils.Disposables;
import com.pelnelix.ventures.base.TMActivity;

import java.util.List;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * The fields (areas) of the matrices on the left and the matrices of the checked one on the right.
 */
public class HotClassActivity extends TMActivity {
    /**
     * Holds the area request and each matrix request, so onDestroy can drop them together.
     */
    private final Disposables disposables = new Disposables();
    private final MediaNmAdapter matrixAdapter = new MediaNmAdapter();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.matrix_activity_hot_class);
        RecyclerView areas = findViewById(R.id.recycler_area);
        RecyclerView matrices = findViewById(R.id.recyclerView);
        areas.setLayoutManager(new LinearLayoutManager(this));
        matrices.setLayoutManager(new LinearLayoutManager(this));
        AreaMediaAdapter areaAdapter = new AreaMediaAdapter();
        areas.setAdapter(areaAdapter);
        matrices.setAdapter(matrixAdapter);
        disposables.add(Api.getInstance().service.getAreas()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    List<AreaList> list = result.data;
                    // An empty or missing list leaves both panes empty and sets no click listener.
                    if (list == null || list.isEmpty()) {
                        return;
                    }
                    list.get(0).isChecked = true;
                    areaAdapter.addList(list);
                    areaAdapter.setOnItemClickListener(position -> {
                        // Clears every other flag so exactly one area shows as checked; e.g. a
                        // click on position 2 of three leaves the flags false, false, true.
                        for (int i = 0; i < list.size(); i++) {
                            list.get(i).isChecked = i == position;
                        }
                        areaAdapter.notifyDataSetChanged();
                        loadMatrices(list.get(position).id);
                    });
                    loadMatrices(list.get(0).id);
                }, Throwable::printStackTrace));
    }

    /**
     * Requests the matrices of one area for the current user and hands the reply to the shared
     * matrix adapter; called once at start and once per area click.
     */
    private void loadMatrices(int areaId) {
        disposables.add(Api.getInstance().service.getAreaMatrices(areaId, ServerConfig.getUserId(this))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> matrixAdapter.addList(result.data), Throwable::printStackTrace));
    }

    @Override
    protected void onDestroy() {
        // Clearing before super keeps replies that arrive after the screen is gone from reaching
        // the adapters.
        disposables.clear();
        super.onDestroy();
    }
}

/*
 * Loads the tags of the current user's matrix into a list whose entries carry a checked flag, and
 * returns the checked ones to the caller. onCreate reads the "type" and "datas" extras, wires the
 * back and confirm buttons, attaches an empty MatrixTagAdapter and then calls loadData. loadData
 * chains two requests: it looks up the matrix id for the stored user id on the io scheduler, then
 * fetches tags for that id and type. On the main thread it copies check states from the passed-in
 * tags before filling the adapter. The confirm button reads the adapter's list back, so the flags
 * held there are what gets returned.
 */
package com.ixnevex.matrixnum.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixnevex.matrixnum.R;
import com.ixnevex.matrixnum.bean.GroupResp;
import com.ixnevex.matrixnum.binder.adapter.MatrixTagAdapter;
import com.ixnevex.matrixnum.config.ServerConfig;
import com.ixnevex.matrixnum.network.Api;
import com.ixnevex.matrixnum.utils.Disposables;
import com.ixnevex.matrixnum.utils.UITools;
import com.ixnevex.tmkit.dev.track2.AutoTrackerAgent;
import com.pelnelix.ventures.base.TMActivity;
import com.pelnelix.ventures.tools.change_activity.TitleChange;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class MatrixTagActivity extends TMActivity {

    private RecyclerView recyclerView;
    private Disposables disposables = new Disposables();
    private MatrixTagAdapter tagAdapter;
    private int type;
    private ArrayList<GroupResp> groupResps;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.matriax_activity_matrix_tag);

        if (this instanceof TitleChange) {
            ((TitleChange) this).hideTitle();
        }
        UITools.initTitleBar(this, findViewById(R.id.title_container));

        ImageView ivBack = findViewById(R.id.iv_back);
        TextView title = findViewById(R.id.title);
        TextView tvSure = findViewById(R.id.tv_sure);
        recyclerView = findViewById(R.id.recyclerView);
        UITools.setImageColor(ivBack);
        UITools.setTitleColor(title);
        UITools.setTitleColor(tvSure);

        // Defaults to 0 when the caller gives no type; the value is passed unchanged as the second
        // argument of the tag request.
        type = getIntent().getIntExtra("type", 0);


        ivBack.setOnClickListener(v -> {
            AutoTrackerAgent.onViewClick(v);
            finish();
        });
        // Return only the checked tags to the caller
        tvSure.setOnClickListener(v -> {
            AutoTrackerAgent.onViewClick(v);
            if (tagAdapter == null) return;
            List<GroupResp> list = tagAdapter.getGroupRespList();
            ArrayList<GroupResp> datas = new ArrayList<>();
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).isChecked) {
                    datas.add(list.get(i));
                }
            }
            Intent intent = new Intent();
            intent.putParcelableArrayListExtra("datas", datas);
            // The checked tags go back under the same "datas" key the caller used to pass tags in.
            setResult(11002, intent);
            finish();
        });

        // This list is read only inside the loadData callback, to carry over check states, so it
        // is assigned before loadData is called.
        groupResps = getIntent().getParcelableArrayListExtra("datas");

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        tagAdapter = new MatrixTagAdapter();
        recyclerView.setAdapter(tagAdapter);
        loadData();
    }

    private void loadData() {
        Disposable subscribe = Api.getInstance().service.getMatrixId(ServerConfig.getUserId(this))
                .subscribeOn(Schedulers.io())
                .flatMap(tResult -> {
                    if (tResult.data != null) {
                        return Api.getInstance().service.getTagResp(tResult.data.matrixId, type);
                    }
                    else {
                        return Observable.empty();
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(tResult -> {
                    // Null, missing or empty tag data leave the adapter untouched.
                    if (tResult == null) {
                        return;
                    }
                    if (tResult.data == null) {
                        return;
                    }
                    if (tResult.data.isEmpty()) {
                        return;
                    }
                    // Carry over the check state of the tags passed in by the caller
                    for (int i = 0; i < tResult.data.size(); i++) {
                        // Matching compares every pair by id, so 20 fetched tags and 5 passed-in
                        // tags give 100 comparisons; a fetched tag with no match keeps the checked
                        // flag it arrived with.
                        for (int j = 0; j < groupResps.size(); j++) {
                            if (tResult.data.get(i).id == groupResps.get(j).id) {
                                tResult.data.get(i).isChecked = groupResps.get(j).isChecked;
                            }
                        }
                    }
                    tagAdapter.addList(tResult.data);
                }, Throwable::printStackTrace);
        // The subscription is registered so that onDestroy can clear it.
        disposables.add(subscribe);
    }

    @Override
    protected void onDestroy() {
        // Clears the subscription from loadData before the activity is torn down.
        disposables.clear();
        super.onDestroy();
    }

}

/*
 * Fetches the user's column page, then builds a CircleOrTopicAdapter over its topic list or its
 * group list, depending on the "type" extra. A tap returns the entry at that position to the
 * caller with RESULT_OK and closes the screen.
 */
package com.ixnevex.matrixnum.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.ixnevex.matrixnum.R;
import com.ixnevex.matrixnum.bean.GroupResp;
import com.ixnevex.matrixnum.bean.ShortListResp;
import com.ixnevex.matrixnum.bean.TopicResp;
import com.ixnevex.matrixnum.binder.adapter.CircleOrTopicAdapter;
import com.ixnevex.matrixnum.config.ServerConfig;
import com.ixnevex.matrixnum.network.Api;
import com.ixnevex.matrixnum.utils.Disposables;
import com.pelnelix.ventures.base.TMActivity;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Picks a circle (extra type "circle", returns Parcelable "circle") or a topic (type "topic", returns
 * Serializable "topic") from those of the community.
 */
public class CirleOrTopicActivity extends TMActivity {
    private final Disposables disposables = new Disposables();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_circle_topic);
        // Only the exact string "topic" selects topics; a missing extra or any other value falls
        // through to circles.
        String type = getIntent().getStringExtra("type");
        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        disposables.add(Api.getInstance().service.getColumnPage(ServerConfig.getUserId(this))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(resp -> {
                    ShortListResp data = resp.shortListResp;
                    CircleOrTopicAdapter adapter;
                    if ("topic".equals(type)) {
                        // A null list becomes an empty one, so the adapter and the tap handler
                        // both get a list.
                        List<TopicResp> topics = data.topicList == null ? new ArrayList<>() : data.topicList;
                        adapter = new CircleOrTopicAdapter(topics, type);
                        // The handler indexes the same list the adapter was given, so a position
                        // maps to the entry drawn in that row.
                        adapter.setOnItemCliclListener(position -> back(new Intent().putExtra("topic", topics.get(position))));
                    } else {
                        List<GroupResp> groups = data.groups == null ? new ArrayList<>() : data.groups;
                        adapter = new CircleOrTopicAdapter(groups);
                        adapter.setOnItemCliclListener(position -> back(new Intent().putExtra("circle", groups.get(position))));
                    }
                    recyclerView.setAdapter(adapter);
                }, Throwable::printStackTrace));
    }

    private void back(Intent data) {
        // Result first, then finish, so the caller's onActivityResult receives the extra.
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    protected void onDestroy() {
        // Disposing here drops a reply that would arrive after the screen is gone.
        disposables.clear();
        super.onDestroy();
    }
}

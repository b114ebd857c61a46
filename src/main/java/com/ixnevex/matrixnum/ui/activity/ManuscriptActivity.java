/*
 * Lists the current user's manuscripts and lets a row ask for a delete. load fetches the list and
 * replaces the local copy whole; it runs at start, on every EventManusRefresh posted on the bus,
 * and after each delete. The adapter reads the shared manuscripts list, which changes only in
 * main-thread callbacks. Bus registration lasts from onCreate to onDestroy.
 */
package com.ixnevex.matrixnum.ui.activity;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixnevex.matrixnum.R;
import com.ixnevex.matrixnum.bean.ManusItems;
import com.ixnevex.matrixnum.binder.ManusBaseViewHolder;
import com.ixnevex.matrixnum.config.ServerConfig;
import com.ixnevex.matrixnum.event.EventManusRefresh;
import com.ixnevex.matrixnum.network.Api;
import com.ixnevex.matrixnum.utils.Disposables;
import com.ixnevex.matrixnum.utils.UITools;
import com.pelnelix.ventures.base.TMActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * The user's own manuscripts with their state: open, edit or delete each; the list reloads after an edit.
 */
public class ManuscriptActivity extends TMActivity {
    private final Disposables disposables = new Disposables();
    /**
     * Backing store of the adapter; each load replaces it in full and no row is edited alone.
     */
    private final List<ManusItems> manuscripts = new ArrayList<>();
    private final RecyclerView.Adapter<ManusBaseViewHolder> adapter = new RecyclerView.Adapter<ManusBaseViewHolder>() {
        @NonNull
        @Override
        public ManusBaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Each holder gets a callback that routes its delete request, with the row's content
            // id and type, to delete below.
            return new ManusBaseViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.matrix_item_manuscript, parent, false),
                    (contentId, type) -> delete(contentId, type));
        }

        @Override
        public void onBindViewHolder(@NonNull ManusBaseViewHolder holder, int position) {
            // The holder keeps the item and draws itself from it in setView.
            holder.manusItems = manuscripts.get(position);
            holder.setView();
        }

        @Override
        public int getItemCount() {
            return manuscripts.size();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.matrix_activity_list);
        ((TextView) findViewById(R.id.title)).setText("我的稿件");
        findViewById(R.id.iv_back).setOnClickListener(v -> finish());
        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        EventBus.getDefault().register(this);
        // The event argument is unused, so null serves for the first load.
        load(null);
    }

    /**
     * The bus calls this on the main thread whenever an EventManusRefresh is posted, such as after
     * a post is sent; the event carries nothing used here.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void load(EventManusRefresh event) {
        disposables.add(Api.getInstance().service.getManuscripts(ServerConfig.getUserId(this))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    // Clearing before adding keeps the list an exact copy of the reply, so rows
                    // gone from the server vanish here too.
                    manuscripts.clear();
                    manuscripts.addAll(result.data);
                    adapter.notifyDataSetChanged();
                }, Throwable::printStackTrace));
    }

    private void delete(int contentId, int type) {
        disposables.add(Api.getInstance().service.deleteContent(ServerConfig.getUserId(this), contentId, type)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    // Shows the server's message, then fetches the list again rather than removing
                    // the row locally.
                    UITools.toastShowLong(this, result.message);
                    load(null);
                }, Throwable::printStackTrace));
    }

    @Override
    protected void onDestroy() {
        // Unregistering before super means no event reaches the destroyed screen.
        EventBus.getDefault().unregister(this);
        disposables.clear();
        super.onDestroy();
    }
}

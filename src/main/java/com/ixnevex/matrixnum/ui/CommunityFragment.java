/*
 * Loads one community column from getCommunityList into items and shows it in a RecyclerView built
 * in code; columnType chooses the column, and subclasses can replace both it and the adapter. The
 * fragment registers on EventBus after the view is created and unregisters before it is destroyed,
 * so an EventManusRefresh reloads the list only while the view exists. As the BinderViewCallBack
 * passed to the row binders, it answers getState from followStates and stores onRefreshView's
 * state under the id from the most recent getState call.
 */
package com.ixnevex.matrixnum.ui;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixnevex.matrixnum.config.callBack.BinderViewCallBack;
import com.ixnevex.matrixnum.event.EventManusRefresh;
import com.ixnevex.matrixnum.network.Api;
import com.ixnevex.matrixnum.utils.BinderUtils;
import com.ixnevex.matrixnum.utils.Disposables;
import com.pelnelix.ventures.base.TMFragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.HashMap;
import java.util.Map;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import me.drakeet.multitype.Items;
import me.drakeet.multitype.MultiTypeAdapter;

/**
 * The community's text-and-pictures posts (column type 12) as matrix rows; they reload after a
 * publication. The follow states the row menu changes are kept per matrix.
 */
public class CommunityFragment extends TMFragment implements BinderViewCallBack {
    /**
     * Holds the in-flight request so onDestroyView can cancel it before the view goes away.
     */
    protected final Disposables disposables = new Disposables();
    protected final Items items = new Items();
    private final Map<Integer, Integer> followStates = new HashMap<>();
    /**
     * Links onRefreshView to the matrix of the last getState call. A row must ask before it
     * reports, or the state lands under another matrix's id.
     */
    private int askedMatrixId;
    /**
     * Protected so a subclass can install its own adapter over the same items; load needs only
     * notifyDataSetChanged from it.
     */
    protected RecyclerView.Adapter<?> adapter;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        RecyclerView recyclerView = new RecyclerView(inflater.getContext());
        recyclerView.setLayoutManager(new LinearLayoutManager(inflater.getContext()));
        MultiTypeAdapter multiTypeAdapter = new MultiTypeAdapter(items);
        BinderUtils.register(multiTypeAdapter, this, 0, 0);
        adapter = multiTypeAdapter;
        recyclerView.setAdapter(adapter);
        return recyclerView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        EventBus.getDefault().register(this);
        load();
    }

    protected int columnType() {
        return 12;
    }

    private void load() {
        disposables.add(Api.getInstance().service.getCommunityList(columnType())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    // Clear, then refill, so each reload replaces the rows instead of stacking a
                    // second copy.
                    items.clear();
                    items.addAll(result.data);
                    adapter.notifyDataSetChanged();
                }, Throwable::printStackTrace));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPublished(EventManusRefresh event) {
        load();
    }

    @Override
    public int getState(int matrixId) {
        askedMatrixId = matrixId;
        Integer state = followStates.get(matrixId);
        // A matrix with no recorded change reads as 0.
        return state == null ? 0 : state;
    }

    @Override
    public void onRefreshView(int state) {
        followStates.put(askedMatrixId, state);
    }

    @Override
    public void onDestroyView() {
        // Pairs with the register in onViewCreated. EventBus rejects registering an object that is
        // still registered, so a recreated view would fail without this.
        EventBus.getDefault().unregister(this);
        disposables.clear();
        super.onDestroyView();
    }
}

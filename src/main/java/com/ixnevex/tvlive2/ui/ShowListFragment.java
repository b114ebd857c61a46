/*
 * Fetches the albums for one station through showList and renders them in a single RecyclerView.
 * MultiTypeAdapter picks a binder for each item by its class. The response is flattened so that
 * each ShowTitle is followed directly by its own InformationResp entries, which makes a flat list
 * read as headed sections. The request is tied to the view's lifetime through disposables.
 */
package com.ixnevex.tvlive2.ui;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixnevex.tvlive2.Disposables;
import com.ixnevex.tvlive2.adapter.ShowListBinder;
import com.ixnevex.tvlive2.adapter.ShowTitleBinder;
import com.ixnevex.tvlive2.data.InformationResp;
import com.ixnevex.tvlive2.data.ShowTitle;
import com.ixnevex.tvlive2.network.Api;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import me.drakeet.multitype.Items;
import me.drakeet.multitype.MultiTypeAdapter;

/**
 * 电视台/电台的节目列表: 每个专辑一行标题, 下面是它的节目
 */
public class ShowListFragment extends Fragment {
    private final Disposables disposables = new Disposables();

    /**
     * show_id and show_type are stored as arguments so they are read back in onCreateView,
     * including after the fragment is recreated.
     */
    public static ShowListFragment newInstance(int showId, String showType) {
        Bundle bundle = new Bundle();
        bundle.putInt("show_id", showId);
        bundle.putString("show_type", showType);
        ShowListFragment fragment = new ShowListFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        RecyclerView recyclerView = new RecyclerView(inflater.getContext());
        recyclerView.setLayoutManager(new LinearLayoutManager(inflater.getContext()));
        MultiTypeAdapter adapter = new MultiTypeAdapter();
        // Registering both classes lets one list mix album rows and episode rows, each drawn by
        // its own binder.
        adapter.register(ShowTitle.class, new ShowTitleBinder());
        // ShowListBinder receives the activity that is attached when the view is created.
        adapter.register(InformationResp.class, new ShowListBinder(getActivity()));
        recyclerView.setAdapter(adapter);
        disposables.add(Api.getInstance().service.showList(getArguments().getInt("show_id"), getArguments().getString("show_type"))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(resp -> {
                    Items items = new Items();
                    // For example, album A with two episodes and album B with one produce the
                    // items [A, a1, a2, B, b1].
                    for (ShowTitle title : resp.data) {
                        items.add(title);
                        items.addAll(title.list);
                    }
                    // The items are replaced wholesale, and notifyDataSetChanged then redraws
                    // every row.
                    adapter.setItems(items);
                    adapter.notifyDataSetChanged();
                }, Throwable::printStackTrace));
        return recyclerView;
    }

    @Override
    public void onDestroyView() {
        // Clearing disposables drops a pending showList call, so its callback never writes into a
        // discarded adapter.
        disposables.clear();
        super.onDestroyView();
    }
}

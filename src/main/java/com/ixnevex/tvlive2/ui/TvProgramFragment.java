/*
 * Lists one TV station's programs and routes taps to the host: TvShowDetailsFragment, or
 * TvShowZjFragment for any other parent. changeID resets the list and starts a paged load that
 * stops at the first empty page. The load then hands all programs to TvShowAdapter and scrolls to
 * the program UITools reports with state 1. notifyRecycler sets both the adapter's play id and
 * every program's playing flag. It and updatePlayShow and changeID are public, so the host can
 * call them to keep the list in step with its player.
 */
package com.ixnevex.tvlive2.ui;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixnevex.tvlive2.Disposables;
import com.ixnevex.tvlive2.UITools;
import com.ixnevex.tvlive2.adapter.TvShowAdapter;
import com.ixnevex.tvlive2.data.TvProgramData;
import com.ixnevex.tvlive2.network.Api;
import com.ixnevex.tvlive2.view.callback.TvRadioProgramCallBack;
import com.xw.tvlive2.R;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

/**
 * 电视台今天的节目时间线 (参数 radio_tv_id): 点回看播放回看, 点直播回到直播.
 * 父页面是 TvShowDetailsFragment 或 TvShowZjFragment.
 */
public class TvProgramFragment extends Fragment {
    private final Disposables disposables = new Disposables();
    private final List<TvProgramData.DataBean.ListBean> programs = new ArrayList<>();
    private final TvShowAdapter adapter = new TvShowAdapter();
    private RecyclerView recyclerView;
    /**
     * This holds the station the current load chain belongs to, and load reads it on every page.
     */
    private int tvId;

    /**
     * The station id is stored under radio_tv_id, which onCreateView reads for the first load.
     */
    public static TvProgramFragment newInstance(int tvId) {
        Bundle bundle = new Bundle();
        bundle.putInt("radio_tv_id", tvId);
        TvProgramFragment fragment = new TvProgramFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.tv_live2_program_fragment, container, false);
        // The recycler is also stored as a field because load needs it to scroll once the pages
        // are in.
        recyclerView = view.findViewById(R.id.program_recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(inflater.getContext()));
        recyclerView.setAdapter(adapter);
        adapter.setTrProgramCallBack(new TvRadioProgramCallBack() {
            @Override
            public void onItemClick(int position, String url, int programId, int tvId, String programName) {
                Fragment parent = getParentFragment();
                // An empty url means the tap was on live. A TvShowDetailsFragment host gets
                // playStation(false), and the list marks are left to it. A TvShowZjFragment host
                // plays live, and this fragment then clears the marks itself.
                if (TextUtils.isEmpty(url)) {
                    if (parent instanceof TvShowDetailsFragment) {
                        ((TvShowDetailsFragment) parent).playStation(false);
                    } else {
                        ((TvShowZjFragment) parent).playStation();
                        updatePlayShow();
                    }
                } else {
                    // Any parent that is not TvShowDetailsFragment is cast to TvShowZjFragment, so
                    // a third kind of host throws ClassCastException.
                    if (parent instanceof TvShowDetailsFragment) {
                        ((TvShowDetailsFragment) parent).updateShows(tvId, programId, url);
                    } else {
                        ((TvShowZjFragment) parent).updateShows(tvId, programId, url);
                    }
                    // tvId here is the callback's parameter, which shadows the field. The non-zero
                    // station id marks a replay, so the program with programId is flagged.
                    notifyRecycler(tvId, programId);
                }
            }

            @Override
            public void onRadioItemClick(int position, String url, String programName, int programId, int radioId) {
            }
        });
        // This first load happens on every view creation and uses the id from the arguments.
        changeID(getArguments().getInt("radio_tv_id"));
        return view;
    }

    /** 回到直播: 不再标记回看的节目 */
    public void updatePlayShow() {
        // Play id 0 means live, and every program whose id is not 0 gets playing set to false.
        notifyRecycler(0, 0);
    }

    /** 换一个电视台, 重新加载它的节目 */
    public void changeID(int tvId) {
        this.tvId = tvId;
        // Pending requests are cancelled before programs is emptied, so a late page from the
        // previous station cannot be appended to the new one.
        disposables.clear();
        programs.clear();
        load(1);
    }

    /** 标记正在播放的节目 programId, playShowId 为 0 时直播行为红色 */
    public void notifyRecycler(int playShowId, int programId) {
        // The adapter keeps this id, and the doc comment ties 0 to live.
        adapter.setPlayShowId(playShowId);
        for (TvProgramData.DataBean.ListBean program : programs) {
            // Every program with a matching id gets true and all others get false, so the previous
            // mark is cleared in the same pass.
            program.setPlaying(program.getTv_program_id() == programId);
        }
        adapter.notifyDataSetChanged();
    }

    /** 逐页加载, 直到空页, 然后滚到正在直播的节目 */
    private void load(int page) {
        // tvId is read when each page is requested, which is why changeID sets it before calling
        // load.
        disposables.add(Api.getInstance().service.tvProgramList(page, tvId, "")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(data -> {
                    // Each non-empty page is appended and triggers a request for the next. A null
                    // data, a null list or an empty list ends the chain. A failed request only
                    // prints its error, so the adapter keeps its old list.
                    if (data.getData() != null && data.getData().getList() != null && !data.getData().getList().isEmpty()) {
                        programs.addAll(data.getData().getList());
                        load(page + 1);
                        return;
                    }
                    // The adapter receives the whole list once, after the final page.
                    adapter.addList(programs, 1);
                    for (int i = 0; i < programs.size(); i++) {
                        // Each program's window runs from its start_time to the next program's
                        // start_time, and the last program gets null as its end. For example,
                        // start times s0, s1 and s2 are checked as (s0, s1), (s1, s2) and (s2,
                        // null). If several windows return 1, the last one decides the scroll
                        // position.
                        if (UITools.isPlayingState(programs.get(i).getStart_time(), i + 1 < programs.size() ? programs.get(i + 1).getStart_time() : null) == 1) {
                            recyclerView.scrollToPosition(i);
                        }
                    }
                }, Throwable::printStackTrace));
    }

    @Override
    public void onDestroyView() {
        // Clearing disposables stops an unfinished page chain before the recycler it scrolls is
        // discarded.
        disposables.clear();
        super.onDestroyView();
    }
}

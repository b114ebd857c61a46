/*
 * Lists one radio station's programs and links taps to the parent RadioShowZjFragment and the
 * shared MusicPlayer. load fetches page after page into programs and hands the full list to
 * TvShowAdapter once. It then marks the row whose id matches the player's current track. A tap on
 * a row with a replay url rebuilds the player's queue from every loaded program and plays the
 * tapped index. A tap without a url sends the parent back to live. After either kind of tap the
 * playing flags are reset and the list is redrawn.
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

import com.ixnevex.fc.musicplayer.MusicPlayer;
import com.ixnevex.fc.musicplayer.bean.Music;
import com.ixnevex.tvlive2.Disposables;
import com.ixnevex.tvlive2.adapter.TvShowAdapter;
import com.ixnevex.tvlive2.data.RadioProgram;
import com.ixnevex.tvlive2.network.Api;
import com.ixnevex.tvlive2.view.callback.TvRadioProgramCallBack;
import com.xw.tvlive2.R;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

/**
 * 电台今天的节目时间线 (参数 radio_tv_id, radio_logo): 点回听把当天节目交给播放器并播放这一期,
 * 点直播回到电台直播. 父页面是 RadioShowZjFragment.
 */
public class RadioProgramFragment extends Fragment {
    /**
     * These fields are created with the fragment, not with its view, so they outlive view
     * recreation.
     */
    private final Disposables disposables = new Disposables();
    private final List<RadioProgram.DataBean.ListBean> programs = new ArrayList<>();
    private final TvShowAdapter adapter = new TvShowAdapter();
    private String radioLogo;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        RecyclerView recyclerView = (RecyclerView) inflater.inflate(R.layout.tv_live2_program_fragment, container, false);
        recyclerView.setLayoutManager(new LinearLayoutManager(inflater.getContext()));
        recyclerView.setAdapter(adapter);
        // This must be read before any load callback runs, because each Music thumbnail and the
        // adapter both take it.
        radioLogo = getArguments().getString("radio_logo");
        adapter.setTrProgramCallBack(new TvRadioProgramCallBack() {
            @Override
            public void onItemClick(int position, String url, int programId, int tvId, String programName) {
            }

            @Override
            public void onRadioItemClick(int position, String url, String programName, int programId, int radioId) {
                // The cast requires the parent to be RadioShowZjFragment; any other parent throws
                // ClassCastException on the first tap.
                RadioShowZjFragment parent = (RadioShowZjFragment) getParentFragment();
                if (TextUtils.isEmpty(url)) {
                    // Program id 0 and play show id 0 both stand for live here, telling the parent
                    // and the adapter that no replay is selected.
                    parent.updateProgramId(0);
                    parent.playStation();
                    adapter.setPlayShowId(0);
                } else {
                    parent.updateProgramId(programId);
                    // The queue holds every loaded program in list order, so play(position)
                    // depends on position being an index into programs. For example, tapping row 3
                    // of 10 queues all 10 and plays the fourth, whose id is that program's
                    // radio_program_id.
                    List<Music> list = new ArrayList<>();
                    for (RadioProgram.DataBean.ListBean program : programs) {
                        Music music = new Music();
                        music.setThumbnail(radioLogo);
                        // The program id is stored as a string; load later passes it back through
                        // adapter.getPlayIndex to find the row.
                        music.setMusicId(String.valueOf(program.getRadio_program_id()));
                        music.setTitle(program.getRadio_program_name());
                        music.setSummary(program.getRadio_program_name());
                        music.setUrl(program.getReplay_url());
                        list.add(music);
                    }
                    MusicPlayer.getInstance().setMusicList(list);
                    MusicPlayer.getInstance().play(position);
                    MusicPlayer.getInstance().showFloatingView(getActivity());
                }
                // Every flag is rewritten, but only the tapped row turns true, and only for a
                // replay. For example, a replay tap on row 2 sets row 2 true and all others false,
                // while a live tap leaves every row false.
                for (int i = 0; i < programs.size(); i++) {
                    programs.get(i).setPlaying(i == position && !TextUtils.isEmpty(url));
                }
                adapter.notifyDataSetChanged();
            }
        });
        // The arguments must contain radio_tv_id; loading always starts at page 1.
        load(getArguments().getInt("radio_tv_id"), 1);
        return recyclerView;
    }

    /** 逐页加载, 直到空页; 播放器正在放其中一期时标记它 */
    private void load(int radioId, int page) {
        // The empty date string is sent as it is. The result is delivered on the main thread, so
        // the callback can safely touch programs and the adapter.
        disposables.add(Api.getInstance().service.radioProgramList(page, radioId, "")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(data -> {
                    // Each non-empty page is appended and triggers a request for the next page. A
                    // null data, a null list or an empty list ends the chain. For example, pages
                    // of 20 and 5 followed by an empty page give 25 programs after three requests.
                    // If a request fails, the error is only printed, and the adapter never
                    // receives the list.
                    if (data.getData() != null && data.getData().getList() != null && !data.getData().getList().isEmpty()) {
                        programs.addAll(data.getData().getList());
                        load(radioId, page + 1);
                        return;
                    }
                    // The adapter receives the list only once, after the final, empty page.
                    adapter.addRadioList(programs, 2, radioLogo);
                    Music music = MusicPlayer.getInstance().getMusic(MusicPlayer.getInstance().getPlayingIndex());
                    // index is -1 when the player has no current track or is not playing.
                    // Otherwise the adapter maps the track's music id back to a row. Only a
                    // non-negative result marks a row.
                    int index = music == null || !MusicPlayer.getInstance().isPlaying() ? -1 : adapter.getPlayIndex(music.getMusicId());
                    if (index >= 0) {
                        // This uses the adapter's index directly on programs, so the two must
                        // share ordering.
                        programs.get(index).setPlaying(true);
                        adapter.notifyDataSetChanged();
                    }
                }, Throwable::printStackTrace));
    }

    @Override
    public void onDestroyView() {
        // Clearing disposables cancels any in-flight page request, so no callback touches the
        // adapter after the view is gone.
        disposables.clear();
        super.onDestroyView();
    }
}

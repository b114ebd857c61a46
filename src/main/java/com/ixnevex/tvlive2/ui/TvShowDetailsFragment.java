/*
 * Hosts a live TV screen: a video player, a horizontal strip of stations, an optional web page and
 * program area under the player, and a bottom sheet that lists programs by day. loadLazyData
 * triggers loadStation, whose result fills the strip and hands the first station to setVideoUrl,
 * which prepares the player and calls showWebOrItemList to pick the lower layout. Tapping a
 * station, a program row or a day then moves through the shared fields tvData, tvShowId,
 * tvProgrameId, startTime and stationPage, with updateShows doing the actual replay. EventBus
 * registration in onViewCreated is paired with unregistering in onDestroyView, and pauseVideo is
 * the subscriber it enables.
 */
package com.ixnevex.tvlive2.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.BottomSheetDialog;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.shuyu.gsyvideoplayer.GSYVideoADManager;
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.builder.GSYVideoOptionBuilder;
import com.shuyu.gsyvideoplayer.listener.GSYSampleCallBack;
import com.shuyu.gsyvideoplayer.player.PlayerFactory;
import com.shuyu.gsyvideoplayer.utils.CommonUtil;
import com.shuyu.gsyvideoplayer.utils.OrientationUtils;
import com.ixnevex.fc.musicplayer.MusicPlayer;
import com.ixnevex.tmkit.dev.track2.AutoTrackerAgent;
import com.ixnevex.tvlive2.Disposables;
import com.ixnevex.tvlive2.ServerConfig;
import com.ixnevex.tvlive2.TvRadioUtils;
import com.ixnevex.tvlive2.UITools;
import com.ixnevex.tvlive2.adapter.TvShowAdapter;
import com.ixnevex.tvlive2.adapter.TvShowHorizAdapter;
import com.ixnevex.tvlive2.adapter.WeekDayAdapter;
import com.ixnevex.tvlive2.data.TvProgramData;
import com.ixnevex.tvlive2.data.TvShowData;
import com.ixnevex.tvlive2.data.WeekDayBean;
import com.ixnevex.tvlive2.network.Api;
import com.ixnevex.tvlive2.view.callback.TvRadioProgramCallBack;
import com.ixnevex.tvlive2.view.video.TvPlayer;
import com.pelnelix.ventures.devkit.TmDevkit;
import com.pelnelix.ventures.devkit.network.TmOkClient;
import com.xw.tvlive2.R;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import tv.danmaku.ijk.media.exo2.Exo2PlayerManager;

/**
 * 直播详情
 */

public class TvShowDetailsFragment extends LazyFragment {
    /**
     * Passed as the play tag when the player options are built in setVideoUrl.
     */
    private static final String TAG = TvShowDetailsFragment.class.getCanonicalName();
    private TvPlayer tvPlayer;
    private RecyclerView mRecycler;
    private FrameLayout frameTvHeand, frameTvShow;
    private ImageView mPlayerCover, ivShowList;
    private LinearLayout mLinearWeb, mLinearShowName, linearNemu;
    private TextView mTvShow, tvStationName, tvMenu;
    private ImageView imageStationIcon;

    /**
     * Collects every network subscription; onDestroyView clears it so pending responses are
     * disposed with the view.
     */
    private Disposables disposables = new Disposables();
    //加载网络视频工具类
    private GSYVideoOptionBuilder gsyVideoOptionBuilder;
    private OrientationUtils mOrientationUtils;
    private TvShowHorizAdapter adapter;
    private Context mContext;

    /**
     * Backing list of the station strip; the checked flag on its items marks the current station,
     * and playStation finds the station to replay by that flag.
     */
    private List<TvShowData.ListBean> tvShowList = new ArrayList<>();
    /**
     * Station currently shown; null until the first station list arrives, and updateShows passes
     * it to the player as is.
     */
    private TvShowData.ListBean tvData;
    /**
     * Stays false for the first load so setVideoUrl only prepares the player; the player's state
     * listener sets it to true so later reloads start playback at once.
     */
    private boolean isReloaded = false;
    private TvH5Fragment tvH5Fragment;
    private TvProgramFragment commFragment;

    private String stationType;
    /**
     * tvProgrameId 0 means the live stream of the station is playing; a positive value makes
     * loadShows mark the row with that program id instead of the row whose time window covers now.
     */
    private int tvShowId, tvProgrameId;

    private BottomSheetDialog sheetDialog;
    /**
     * Kept across view recreation, so the inflated layout and all fields built in onViewCreated
     * are reused when the fragment comes back.
     */
    private View rootView;
    /**
     * True only when onCreateView inflated a new layout; onViewCreated and loadLazyData skip setup
     * and reloading when it is false.
     */
    private boolean needBuild;
    //日期
    private WeekDayAdapter dayAdapter;
    private List<WeekDayBean> weekDayList = new ArrayList<>();
    //节目
    private SmartRefreshLayout mRefreshLayout;
    private TvShowAdapter showAdapter;
    private LinearLayout linear_nothing, linear_recycler;
    /**
     * Rows of the bottom-sheet program list; page 1 replaces them and later pages are appended.
     */
    private List<TvProgramData.DataBean.ListBean> programDataList = new ArrayList<>();
    //当前日期
    private String startTime = "";
    //日期格式
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy");
    //加载页数
    private int stationPage = 1;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // A reused rootView means the view hierarchy already holds the earlier state, so the flag
        // tells later callbacks not to rebuild it.
        needBuild = rootView == null;
        if (needBuild) {
            rootView = inflater.inflate(R.layout.tv_show_details_layout, container, false);
        }
        return rootView;
    }


    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // Registration happens before the needBuild check because onDestroyView unregisters on
        // every teardown, including ones whose view is later reused.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
        if (!needBuild) {
            return;
        }
        mContext = view.getContext();
        // The player engine is chosen before any player is built on this screen.
        PlayerFactory.setPlayManager(Exo2PlayerManager.class);
        TmOkClient.debugEnable(true);
        TmDevkit.init(mContext);
        MusicPlayer.initialize(getActivity());

        tvPlayer = view.findViewById(R.id.tvPlayer);
        mRecycler = view.findViewById(R.id.recycler_station);
        /** 视频列表适配器 */
        LinearLayoutManager recyclerManager = new LinearLayoutManager(mContext);
        recyclerManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRecycler.setLayoutManager(recyclerManager);

        Bundle savedData = getArguments();
        if (savedData != null) {
            stationType = savedData.getString("station_type");
        }

        frameTvHeand = view.findViewById(R.id.frame_tv_heand);
        frameTvHeand.setOnClickListener(this);
        frameTvShow = view.findViewById(R.id.frame_tv_show);
        mPlayerCover = new ImageView(view.getContext());
        mPlayerCover.setScaleType(ImageView.ScaleType.FIT_XY);
        gsyVideoOptionBuilder = new GSYVideoOptionBuilder();
        int width = UITools.getWindowWidth(view.getContext());
        ViewGroup.LayoutParams layoutParams = tvPlayer.getLayoutParams();
        // Sizes the player to about 16:9 of the window width less 20dp; for example a 1080px
        // window with 20dp equal to 60px gives 1020 / 1.77 = 576px.
        layoutParams.height = (int) ((width - UITools.dip2px(view.getContext(), 20)) / 1.77);
        tvPlayer.setLayoutParams(layoutParams);
        tvPlayer.setActivity(getActivity());
        // Orientation handling starts disabled so turning the device does not switch to
        // fullscreen; the fullscreen button enables it and quitting fullscreen disables it again.
        if (mOrientationUtils == null) {
            mOrientationUtils = new OrientationUtils(CommonUtil.scanForActivity(view.getContext()), tvPlayer);
            mOrientationUtils.setRotateWithSystem(false);
            mOrientationUtils.setEnable(false);
        }
        mLinearWeb = view.findViewById(R.id.linear_web);
        mTvShow = view.findViewById(R.id.tv_show);
        ivShowList = view.findViewById(R.id.image_showList);
        mLinearShowName = view.findViewById(R.id.linear_show_name);
        tvStationName = view.findViewById(R.id.tv_station_name);
        imageStationIcon = view.findViewById(R.id.image_station_icon);
        tvMenu = view.findViewById(R.id.tv_menu);
        linearNemu = view.findViewById(R.id.linear_nemu);
        TvRadioUtils.getConfig(mContext, linearNemu);
        adapter = new TvShowHorizAdapter(mContext, stationType);
        mRecycler.setAdapter(adapter);
        setListener();

        view.setFocusableInTouchMode(true);
        view.requestFocus();
        // The back key first leaves fullscreen and consumes the event; otherwise returning false
        // lets the host handle back normally.
        view.setOnKeyListener((v, keyCode, event) -> {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    // 全屏时返回键先退出全屏
                    if (tvPlayer.getScreenState()) {
                        tvPlayer.onBackFullscreen();
                        return true;
                    }
                }
            }
            return false;
        });
    }

    /**
     * 三种类型 1.网页，2.节目单，3.网页+节目单
     */
    private void showWebOrItemList() {
        // Reads tvData, so it must be set first. A web page from live_url is loaded into frame_web
        // only when is_chat is 1 and the URL is non-empty; the layout is then chosen from the
        // is_chat and is_program flags.
        tvStationName.setText(tvData.getTv_name());
        Glide.with(mContext).load(tvData.getTv_logo()).into(imageStationIcon);
        if (tvData.getIs_chat() == 1 && !TextUtils.isEmpty(tvData.getLive_url())) {
            Bundle bundle = new Bundle();
            bundle.putString("load_url", tvData.getLive_url());
            tvH5Fragment = TvH5Fragment.newInstance(bundle);
            getChildFragmentManager().beginTransaction().replace(R.id.frame_web, tvH5Fragment).commit();
        }

        // Both flags set: web area plus a "now playing" line, program frame hidden. Chat only: web
        // area alone. Program only: program frame alone. Neither: both areas hidden.
        if (tvData.getIs_chat() == 1 && tvData.getIs_program() == 1) {
            mLinearWeb.setVisibility(View.VISIBLE);
            mLinearShowName.setVisibility(View.VISIBLE);
            frameTvShow.setVisibility(View.GONE);
            mTvShow.setText("正在播放:" + tvData.getNow_tv_program_name());
        } else if (tvData.getIs_chat() == 1) {
            mLinearWeb.setVisibility(View.VISIBLE);
            mLinearShowName.setVisibility(View.GONE);
            frameTvShow.setVisibility(View.GONE);
        } else if (tvData.getIs_program() == 1) {
            mLinearWeb.setVisibility(View.GONE);
            // The program fragment is created once and afterwards only re-pointed at the new
            // station id, so switching stations does not stack child fragments.
            if (commFragment == null) {
                commFragment = TvProgramFragment.newInstance(tvShowId);
                getChildFragmentManager().beginTransaction().replace(R.id.frame_tv_show, commFragment).commit();
            } else {
                commFragment.updatePlayShow();
                commFragment.changeID(tvShowId);
            }
            frameTvShow.setVisibility(View.VISIBLE);
        } else {
            mLinearWeb.setVisibility(View.GONE);
            frameTvShow.setVisibility(View.GONE);
        }
    }

    private void setListener() {
        // Wires all click and player callbacks once per built view; it uses adapter and
        // mOrientationUtils, so onViewCreated must create them first.
        ivShowList.setOnClickListener(view -> {
            AutoTrackerAgent.onViewClick(view);
            showBottomSheet();
        });

        //设置全屏按键功能
        tvPlayer.getFullscreenButton().setOnClickListener(view -> {
            AutoTrackerAgent.onViewClick(view);
            // Orientation tracking stays on only while fullscreen; onQuitFullscreen below turns it
            // off again.
            mOrientationUtils.setEnable(true);
            //直接横屏
            tvPlayer.startWindowFullscreen(getActivity(), false, true);
            tvPlayer.showBackIcon();
        });
        tvPlayer.setVideoAllCallBack(new GSYSampleCallBack() {
            @Override
            public void onQuitFullscreen(String url, Object... objects) {
                // Returns the screen to portrait before disabling tracking, so the player ends up
                // back in its inline size.
                mOrientationUtils.backToProtVideo();
                mOrientationUtils.setEnable(false);
                tvPlayer.showBackIcon();
                super.onQuitFullscreen(url, objects);
            }
        });
        // A state-triggered reload sets isReloaded, so setVideoUrl starts playback itself instead
        // of waiting for a tap.
        tvPlayer.setStateListener(() -> {
            isReloaded = true;
            loadStation();
        });
        tvMenu.setOnClickListener(view -> {
            AutoTrackerAgent.onViewClick(view);
            Intent showIntent = new Intent(getActivity(), ShowListActivity.class);
            showIntent.putExtra("show_type", "tv");
            showIntent.putExtra("show_id", tvShowId);
            getActivity().startActivity(showIntent);
        });
        // Selecting a station resets tvProgrameId to 0, so the next program list marks the playing
        // row by time rather than by id.
        adapter.setItemClick(position -> {
            tvData = tvShowList.get(position);
            tvShowId = tvData.getTv_id();
            tvProgrameId = 0;
            showWebOrItemList();
            // Playback starts only when the station has an m3u8 or plain URL; the layout and
            // checked flags are updated either way.
            if (TextUtils.isEmpty(tvData.getM3u8()) && TextUtils.isEmpty(tvData.getUrl())) {
                UITools.toastShowLong(mContext, "播放地址错误");
            } else {
                tvPlayer.setSeekBarShow(true);
                tvPlayer.setParams(tvData, false);
                tvPlayer.playVideo();
            }

            // Rewrites every checked flag so exactly one station, the tapped one, is marked for
            // playStation to find.
            for (int i = 0; i < tvShowList.size(); i++) {
                if (i == position) {
                    tvShowList.get(i).setChecked(true);
                } else {
                    tvShowList.get(i).setChecked(false);
                }
            }
            adapter.notifyDataSetChanged();
        });
    }

    private void loadStation() {
        // The response is handled on the main thread; a null or empty list returns early and
        // leaves the current station and strip as they were.
        Disposable disposable = Api.getInstance().service.getTvList(1, "", 2)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(responseData -> {
                    if (responseData.data.list == null || responseData.data.list.isEmpty()) {
                        return;
                    }
                    // A reload replaces the strip rather than appending to it.
                    tvShowList.clear();
                    tvShowId = responseData.data.list.get(0).getTv_id();
                    setVideoUrl(responseData.data.list.get(0));
                    // The first station is marked checked so playStation and the strip agree with
                    // what setVideoUrl just prepared.
                    responseData.data.list.get(0).setChecked(true);
                    tvShowList.addAll(responseData.data.list);
                    adapter.addTvList(tvShowList, 1);
                }, throwable -> throwable.printStackTrace());
        disposables.add(disposable);
    }

    /**
     * Configures the player for one station; it plays at once only when isReloaded is true,
     * otherwise the user starts it.
     */
    private void setVideoUrl(TvShowData.ListBean data) {
        tvData = data;
        showWebOrItemList();
        tvShowId = tvData.getTv_id();
        tvPlayer.setSeekBarShow(true);
        tvPlayer.setParams(tvData, false);
        // A view can have only one parent, so the shared cover image is detached from the previous
        // player before the builder attaches it again.
        if (mPlayerCover.getParent() != null) {
            ((ViewGroup) mPlayerCover.getParent()).removeView(mPlayerCover);
        }
        // The cover prefers m3u8_img and falls back to img; the stream URL below prefers m3u8 and
        // falls back to url, the reverse of the order playStation uses.
        Glide.with(mPlayerCover).load(TextUtils.isEmpty(tvData.getM3u8_img()) ? tvData.getImg() : tvData.getM3u8_img()).into(mPlayerCover);
        gsyVideoOptionBuilder.setThumbImageView(mPlayerCover)
                .setIsTouchWiget(false)
                .setIsTouchWigetFull(false)
                .setCacheWithPlay(false)
                .setPlayTag(TAG)
                .setShowFullAnimation(false)
                .setUrl(TextUtils.isEmpty(tvData.getM3u8()) ? tvData.getUrl() : tvData.getM3u8())
                .setDismissControlTime(3 * 1000)
                .build(tvPlayer);
        if (isReloaded) {
            tvPlayer.startPlayLogic();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stopping the fragment releases all players, so coming back needs a new play call rather
        // than a resume.
        GSYVideoManager.releaseAllVideos();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pauses only when the shared flag says the TV player is playing.
        if (ServerConfig.tvPlayerIsPlaying)
            GSYVideoManager.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Becoming hidden, for example when the host switches pages, pauses playback; tvPlayer is
        // null if the view was never built.
        if (!isVisibleToUser) {
            // fragment不可见，停止播放
            if (tvPlayer != null)
                GSYVideoManager.onPause();
        }
    }

    @Override
    protected void loadLazyData() {
        // A freshly built view always loads stations; a reused one loads only if the strip is
        // still empty, so returning to the fragment does not restart playback.
        if (!needBuild) {
            if (adapter == null)
                return;
            if (adapter.getItemCount() > 0) {
                return;
            }
        }

        loadStation();
    }

    @Override
    public void onDestroyView() {
        // Pending requests are disposed before the players are released and the EventBus
        // subscriber is removed.
        disposables.clear();
        GSYVideoManager.releaseAllVideos();
        GSYVideoADManager.releaseAllVideos();
        EventBus.getDefault().unregister(this);//注销
        super.onDestroyView();
    }

    /**
     * Plays liveUrl for the given ids while passing the current tvData to the player, so callers
     * keep tvData on the station matching tvShowId.
     */
    public void updateShows(int tvShowId, int programId, String liveUrl) {
        this.tvShowId = tvShowId;
        tvProgrameId = programId;
        tvPlayer.setSeekBarShow(true);
        tvPlayer.setParams(tvData, true);
        tvPlayer.playVideo(liveUrl);
    }

    public void playStation(boolean isTV) {
        // Replays the checked station's live stream and clears any program selection; if no
        // station is checked, nothing happens.
        for (int i = 0; i < tvShowList.size(); i++) {
            if (tvShowList.get(i).isChecked()) {
                tvData = tvShowList.get(i);
                if (TextUtils.isEmpty(tvData.getM3u8()) && TextUtils.isEmpty(tvData.getUrl())) {
                    UITools.toastShowLong(mContext, "播放地址错误");
                    break;
                } else {
                    // The live stream plays from url, or m3u8 when there is none, and program id 0
                    // means no program is selected.
                    updateShows(tvData.getTv_id(), 0, TextUtils.isEmpty(tvData.getUrl()) ? tvData.getM3u8() : tvData.getUrl());
                    // isTV true resets the bottom-sheet program list; false resets the program
                    // list in TvProgramFragment instead.
                    if (isTV) {
                        showAdapter.setPlayShowId(0);
                        for (TvProgramData.DataBean.ListBean bean : programDataList) {
                            bean.setPlaying(false);
                        }
                        showAdapter.notifyDataSetChanged();
                    } else {
                        commFragment.updatePlayShow();
                        commFragment.notifyRecycler(0, 0);
                    }
                }
                // Only the first checked station is handled.
                break;
            }
        }
    }

    /**
     * 底部弹窗
     */
    public void showBottomSheet() {
        // The sheet and its views are built only on the first call; later calls reuse them and
        // just reload page 1 before showing.
        if (sheetDialog == null) {
            @SuppressLint("InflateParams") View view = View.inflate(mContext, R.layout.tvlive2_bottomsheet_layout, null);
            ListView dayListView = view.findViewById(R.id.listview_day);
            RecyclerView recyclerView = view.findViewById(R.id.show_recycler);
            recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
            linear_nothing = view.findViewById(R.id.linear_nothing);
            linear_recycler = view.findViewById(R.id.linear_recycler);
            recyclerView.setNestedScrollingEnabled(false);
            mRefreshLayout = view.findViewById(R.id.refreshLayout);
            mRefreshLayout.setRefreshFooter(new ClassicsFooter(mContext));
            mRefreshLayout.setEnableRefresh(false);
            // Loading more requests the page held in stationPage, which loadShows raises after
            // each non-empty page.
            mRefreshLayout.setOnLoadMoreListener(refreshLayout -> loadShows());

            weekDayList = UITools.getWeekDay(mContext);
            dayAdapter = new WeekDayAdapter(weekDayList);
            dayListView.setAdapter(dayAdapter);
            showAdapter = new TvShowAdapter();
            recyclerView.setAdapter(showAdapter);
            sheetDialog = new BottomSheetDialog(mContext, R.style.tv_live_BottomSheetDialog);
            sheetDialog.setContentView(view);
            View parentView = (View) view.getParent();
            BottomSheetBehavior behavior = BottomSheetBehavior.from(parentView);
            // Peek height and sheet height are both fixed at 500dp, and top gravity pins the
            // sheet's content to the top of its container.
            view.measure(0, 0);
            behavior.setPeekHeight(UITools.dip2px(mContext, 500));
            behavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
            CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) parentView.getLayoutParams();
            params.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
            params.height = UITools.dip2px(mContext, 500);
            parentView.setLayoutParams(params);
            sheetDialog.setCanceledOnTouchOutside(true);
            dayListView.setOnItemClickListener((parent, view1, position, id) -> {

                // Picking a day sets startTime, marks only that day as checked and reloads the
                // program list from page 1.
                startTime = dateFormat.format(new Date()) + "-" + weekDayList.get(position).getDay();
                for (WeekDayBean bean : weekDayList) {
                    bean.setChecked(false);
                }
                weekDayList.get(position).setChecked(true);
                dayAdapter.notifyDataSetChanged();
                stationPage = 1;
                loadShows();
            });
            // An empty liveUrl means the row has no replay stream, so the live stream of the
            // station is played again; otherwise that program is played and only its row is marked
            // as playing.
            showAdapter.setTrProgramCallBack(new TvRadioProgramCallBack() {
                @Override
                public void onItemClick(int position, String liveUrl, int proId, int stationId, String showName) {
                    if (TextUtils.isEmpty(liveUrl)) {
                        playStation(true);
                    } else {
                        updateShows(stationId, proId, liveUrl);
                        if (mLinearShowName.getVisibility() == View.VISIBLE) {
                            mTvShow.setText("正在播放:" + showName);
                        }
                        for (TvProgramData.DataBean.ListBean bean : programDataList) {
                            bean.setPlaying(false);
                        }
                        programDataList.get(position).setPlaying(true);
                        showAdapter.notifyDataSetChanged();
                    }
                }

                @Override
                public void onRadioItemClick(int position, String liveUrl, String programName, int proId, int stationId) {

                }
            });
        }
        // Each opening starts the list again from page 1 with the current station and startTime.
        stationPage = 1;
        loadShows();
        sheetDialog.show();
    }

    /**
     * Fetches one page of programs for tvShowId and startTime and marks which rows are playing.
     */
    private void loadShows() {
        Disposable disposable = Api.getInstance().service.tvProgramList(stationPage, tvShowId, startTime)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(responseData -> {
                    // An empty page ends the load-more spinner; on page 1 it also shows the empty
                    // placeholder, while on later pages the rows already loaded stay visible.
                    if (responseData.getData() == null || responseData.getData().getList() == null || responseData.getData().getList().isEmpty()) {
                        mRefreshLayout.finishLoadMore();
                        if (stationPage == 1) {
                            linear_nothing.setVisibility(View.VISIBLE);
                            linear_recycler.setVisibility(View.GONE);
                        }
                    } else {
                        linear_nothing.setVisibility(View.GONE);
                        linear_recycler.setVisibility(View.VISIBLE);
                        // Page 1 replaces the list; later pages append to it and end the load-more
                        // spinner.
                        if (stationPage == 1) {
                            programDataList.clear();
                        } else {
                            mRefreshLayout.finishLoadMore();
                        }
                        programDataList.addAll(responseData.getData().getList());
                        // The playing mark is recomputed over the whole accumulated list, not just
                        // the new page.
                        for (int i = 0; i < programDataList.size(); i++) {
                            // With a program selected, only the row with that id is marked.
                            if (tvProgrameId > 0) {
                                if (tvProgrameId == programDataList.get(i).getTv_program_id()) {
                                    programDataList.get(i).setPlaying(true);
                                } else {
                                    programDataList.get(i).setPlaying(false);
                                }
                            } else {
                                // Without a selection, each row's window runs from its start to
                                // the next row's start; the last row gets a null end, and a result
                                // of 1 from isPlayingState marks the row.
                                if (i == programDataList.size() - 1) {
                                    String startTime = programDataList.get(i).getStart_time();
                                    String endTime = null;
                                    int isPlaying = UITools.isPlayingState(startTime, endTime);
                                    if (isPlaying == 1) {
                                        programDataList.get(i).setPlaying(true);
                                    } else {
                                        programDataList.get(i).setPlaying(false);
                                    }
                                } else {
                                    String startTime = programDataList.get(i).getStart_time();
                                    String endTime = programDataList.get(i + 1).getStart_time();
                                    int isPlaying = UITools.isPlayingState(startTime, endTime);
                                    if (isPlaying == 1) {
                                        programDataList.get(i).setPlaying(true);
                                    } else {
                                        programDataList.get(i).setPlaying(false);
                                    }
                                }
                            }

                        }
                        showAdapter.addList(programDataList, 1);
                        // Raised only after rows arrive, so an empty or failed page is requested
                        // again on the next load-more.
                        stationPage++;
                    }
                }, throwable -> {
                    // A failure shows the empty placeholder even when earlier pages were loaded,
                    // and ends the spinner only beyond page 1.
                    throwable.printStackTrace();
                    linear_nothing.setVisibility(View.VISIBLE);
                    linear_recycler.setVisibility(View.GONE);
                    if (stationPage > 1) {
                        mRefreshLayout.finishLoadMore();
                    }
                });
        disposables.add(disposable);
    }

    /**
     * Receives plain string events on the main thread; only "stop_tv_original" pauses playback,
     * and other strings are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void pauseVideo(String typeTemp) {
        if (!TextUtils.isEmpty(typeTemp))
            if ("stop_tv_original".equals(typeTemp)) {
                GSYVideoManager.onPause();
            }
    }
}

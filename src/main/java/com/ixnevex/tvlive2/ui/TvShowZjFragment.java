/*
 * Shows TV channels as a tabbed pager under a video player and plays whichever channel is
 * selected. When the fragment first loads its data, loadStation fetches the channel list on an IO
 * thread and builds one child fragment per channel in addFragment. setVideoUrl then loads the
 * first channel into the player and wires the indicator and pager, and selecting a page swaps the
 * player's source. The root view is cached across view recreation, and needBuild gates all
 * one-time setup. The player's state listener reruns the fetch with isReloaded set, so the rebuilt
 * first channel starts playing.
 */
package com.ixnevex.tvlive2.ui;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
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
import com.ixnevex.tvlive2.adapter.TvRadioMainAdapter;
import com.ixnevex.tvlive2.data.TvShowData;
import com.ixnevex.tvlive2.network.Api;
import com.ixnevex.tvlive2.view.video.TvPlayer;
import com.pelnelix.ventures.devkit.TmDevkit;
import com.pelnelix.ventures.devkit.network.TmOkClient;
import com.xw.tvlive2.R;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import tv.danmaku.ijk.media.exo2.Exo2PlayerManager;

public class TvShowZjFragment extends LazyFragment {
    private static final String TAG = TvShowDetailsFragment.class.getName();
    private TvPlayer tvPlayer;
    private ImageView mPlayerCover;
    private GSYVideoOptionBuilder gsyVideoOptionBuilder;
    private OrientationUtils mOrientationUtils;
    private MagicIndicator magicIndicator;
    private ViewPager mViewPager;
    /**
     * Holds the Rx subscription from each loadStation call; onDestroyView clears it so a late
     * response is not delivered to a torn-down view.
     */
    private Disposables disposables = new Disposables();
    private FrameLayout frameTvHeand;
    private PagerNavigator pagerNavigator;
    private int themeColor;
    private View rootView;
    /**
     * True only when onCreateView inflated a fresh root; false when the cached rootView is reused,
     * which skips setup and the lazy fetch.
     */
    private boolean needBuild;
    private int tvShowId;
    private int tvProgrameId;
    /**
     * Channel list from the last non-empty response; pager positions index into it, so it must
     * stay aligned with fragmentList and the adapter's data.
     */
    private List<TvShowData.ListBean> tvShowList = new ArrayList<>();
    private List<Fragment> fragmentList = new ArrayList<>();
    private Context mContext;
    private TvShowData.ListBean tvData;
    /**
     * False on the first load, so the first channel is only configured and not started; the state
     * listener sets it true so every later rebuild calls startPlayLogic.
     */
    private boolean isReloaded=false;


    @Override
    protected void loadLazyData() {
        // Only a freshly inflated view fetches channels; a reused view keeps its existing pager
        // and player.
        if (needBuild) {
            loadStation();
        }
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The field outlives the view, so returning the same rootView keeps the player and pager
        // children instead of inflating new ones.
        needBuild = rootView == null;
        if (needBuild) {
            rootView = inflater.inflate(R.layout.layout_tv_show_zj, container, false);
        }
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // Registered before the early return so that, even for a reused view, each onViewCreated
        // pairs with the unregister in onDestroyView.
        EventBus.getDefault().register(this);
        if (!needBuild) {
            return;
        }
        mContext = view.getContext();
        // Selects the Exo2 player manager globally before any playback is set up.
        PlayerFactory.setPlayManager(Exo2PlayerManager.class);
        TmOkClient.debugEnable(true);
        TmDevkit.init(mContext);
        MusicPlayer.initialize(getActivity());
        tvPlayer = view.findViewById(R.id.tvPlayer);
        mPlayerCover = new ImageView(view.getContext());
        mPlayerCover.setScaleType(ImageView.ScaleType.FIT_XY);
        gsyVideoOptionBuilder = new GSYVideoOptionBuilder();
        magicIndicator = view.findViewById(R.id.magic_indicator);
        mViewPager = view.findViewById(R.id.viewPager);
        themeColor = ServerConfig.getThemeColor(view.getContext());

        int width = UITools.getWindowWidth(view.getContext());
        ViewGroup.LayoutParams params = tvPlayer.getLayoutParams();
        // Gives the player a height of about 1/1.77 of the window width minus 20dp; e.g. 1080px
        // wide at density 3 gives (1080 - 60) / 1.77 ≈ 576px.
        params.height = (int) ((width - UITools.dip2px(view.getContext(), 20)) / 1.77);
        tvPlayer.setLayoutParams(params);
        // Created once and disabled; the fullscreen button enables it and quitting fullscreen
        // disables it again.
        if (mOrientationUtils == null) {
            mOrientationUtils = new OrientationUtils(CommonUtil.scanForActivity(view.getContext()), tvPlayer);
            mOrientationUtils.setRotateWithSystem(false);
            mOrientationUtils.setEnable(false);
        }
        TvRadioUtils.getConfig(mContext, null);
        setListener();
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        // Focus is requested first so this handler receives keys; on a Back key-down while the
        // player is fullscreen it leaves fullscreen and consumes the event, otherwise it returns
        // false so normal back handling runs.
        view.setOnKeyListener((v, keyCode, event) -> {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                if (keyCode == KeyEvent.KEYCODE_BACK && tvPlayer.getScreenState()) {
                    tvPlayer.onBackFullscreen();
                    return true;
                }
            }
            return false;
        });
    }

    // 加载直播频道
    private void loadStation() {
        // Results arrive on the main thread. A null list is ignored, and an empty list returns
        // before clearing, so the previous channels and pager stay. Errors are only printed.
        Disposable disposable = Api.getInstance().service.getTvList(1, "", 2).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(resp -> {
            if (resp.data.list != null) {
                if (resp.data.list.isEmpty()) {
                    return;
                }
                tvShowList.clear();
                tvShowList.addAll(resp.data.list);
                // addFragment must run before setVideoUrl, because setVideoUrl builds the pager
                // adapter from fragmentList.
                tvShowId = resp.data.list.get(0).getTv_id();
                addFragment();
                setVideoUrl(resp.data.list.get(0));
            }
        }, e -> e.printStackTrace());
        disposables.add(disposable);
    }

    /**
     * Builds one fragment per channel in tvShowList order, so fragment index i belongs to channel
     * i.
     */
    private void addFragment() {
        fragmentList.clear();
        for (TvShowData.ListBean bean : tvShowList) {
            Bundle bundle = new Bundle();
            // A channel with is_chat of 1 and a non-empty live_url gets a web page fragment
            // carrying its url, program flag, id and name; any other channel gets a program
            // fragment keyed by its id, with style show_2.
            if (bean.getIs_chat() == 1 && !TextUtils.isEmpty(bean.getLive_url())) {
                ShowH5Fragment fragment = new ShowH5Fragment();
                bundle.putString("load_url", bean.getLive_url());
                bundle.putInt("is_show_program", bean.getIs_program());
                bundle.putInt("show_id", bean.getTv_id());
                bundle.putString("show_name", bean.getTv_name());
                fragment.setArguments(bundle);
                fragmentList.add(fragment);
            } else {
                bundle.putInt("radio_tv_id", bean.getTv_id());
                bundle.putString("style", "show_2");
                TvProgramFragment fragment = new TvProgramFragment();
                fragment.setArguments(bundle);
                fragmentList.add(fragment);
            }
        }
    }

    /**
     * Configures the player for the given channel without starting it, unless isReloaded is set.
     */
    private void setVideoUrl(TvShowData.ListBean data) {
        tvData = data;
        tvShowId=tvData.getTv_id();
        tvPlayer.setSeekBarShow(true);
        tvPlayer.setParams(tvData, false);
        // The cover view is reused as the thumbnail on every call, and an Android view can have
        // only one parent, so it is detached before the builder attaches it again.
        if (mPlayerCover.getParent() != null) {
            ((ViewGroup) mPlayerCover.getParent()).removeView(mPlayerCover);
        }
        // Uses m3u8_img for the cover and falls back to img when it is empty.
        Glide.with(mPlayerCover).load(TextUtils.isEmpty(tvData.getM3u8_img()) ? tvData.getImg() : tvData.getM3u8_img()).into(mPlayerCover);
        // The same builder is reused, so every setting is rewritten on each call. Touch gestures
        // are off both inline and fullscreen, playback is not cached, controls hide after 3000 ms,
        // and m3u8 is preferred over url.
        gsyVideoOptionBuilder.setThumbImageView(mPlayerCover).setIsTouchWiget(false).setIsTouchWigetFull(false).setCacheWithPlay(false).setPlayTag(TAG).setShowFullAnimation(false).setUrl(!TextUtils.isEmpty(tvData.getM3u8()) ? tvData.getM3u8() : tvData.getUrl())
                .setDismissControlTime(3000).build(tvPlayer);
        initIndicatorAndPager(tvShowList);
        if(isReloaded){
            tvPlayer.startPlayLogic();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pauses only when the shared flag reports that a TV player is playing.
        if (ServerConfig.tvPlayerIsPlaying) {
            GSYVideoManager.onPause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroyView() {
        // Disposing first stops a pending fetch from rebuilding the pager during teardown; then
        // all regular and ad players are released.
        disposables.clear();
        GSYVideoManager.releaseAllVideos();
        GSYVideoADManager.releaseAllVideos();
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Pauses when the fragment is hidden in a parent pager; the null check covers a hint
        // arriving before onViewCreated has found the player.
        if (!isVisibleToUser && tvPlayer != null) {
            GSYVideoManager.onPause();
        }
    }

    private void setListener() {
        tvPlayer.getFullscreenButton().setOnClickListener(v -> {
            AutoTrackerAgent.onViewClick(v);
            // Orientation tracking is enabled only for the time spent in fullscreen.
            mOrientationUtils.setEnable(true);
            tvPlayer.startWindowFullscreen(getActivity(), false, true);
            tvPlayer.showBackIcon();
        });

        tvPlayer.setVideoAllCallBack(new GSYSampleCallBack() {
            @Override
            public void onQuitFullscreen(String url, Object... objects) {
                // Returns orientation handling to the inline player and disables tracking, undoing
                // what the fullscreen button enabled.
                mOrientationUtils.backToProtVideo();
                mOrientationUtils.setEnable(false);
                tvPlayer.showBackIcon();
                super.onQuitFullscreen(url, objects);
            }
        });

        // The player's state listener refetches the channel list and sets isReloaded, so the
        // rebuilt first channel starts playing.
        tvPlayer.setStateListener(() -> {
            isReloaded=true;
            loadStation();
        });
    }

    /**
     * Each call builds a new navigator. If a TvRadioMainAdapter is already set, it is refreshed
     * with resetData and all page listeners are cleared, so the listener added below is not
     * stacked on each reload. Otherwise a new adapter takes a copy of channels plus fragmentList.
     * Both paths then rebind the indicator and select page 0.
     */
    private void initIndicatorAndPager(@NonNull List<TvShowData.ListBean> channels) {
        pagerNavigator = new PagerNavigator(channels);
        CommonNavigator commonNavigator = new CommonNavigator(getContext());
        commonNavigator.setSkimOver(true);
        commonNavigator.setAdapter(pagerNavigator);
        if (mViewPager.getAdapter() instanceof TvRadioMainAdapter) {
            TvRadioMainAdapter adapter = (TvRadioMainAdapter) mViewPager.getAdapter();
            // Also removes the indicator binding from the previous call, which is why bind runs
            // again just after.
            mViewPager.clearOnPageChangeListeners();
            adapter.resetData(channels);
            magicIndicator.setNavigator(commonNavigator);
            ViewPagerHelper.bind(magicIndicator, mViewPager);
            mViewPager.setCurrentItem(0);

        } else {
            TvRadioMainAdapter adapter = new TvRadioMainAdapter(getContext(), getChildFragmentManager(), new ArrayList<>(channels), fragmentList);
            // Keeps up to 8 pages on each side alive, so channel fragments are not recreated while
            // swiping.
            mViewPager.setOffscreenPageLimit(8);
            mViewPager.setAdapter(adapter);
            magicIndicator.setNavigator(commonNavigator);
            ViewPagerHelper.bind(magicIndicator, mViewPager);
            mViewPager.setCurrentItem(0);
        }

        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                magicIndicator.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                magicIndicator.onPageSelected(position);
                // The position indexes tvShowList; this holds because the adapter was built from
                // the same list.
                tvData = tvShowList.get(position);
                tvShowId = tvData.getTv_id();
                // Switching channel resets the program id to 0, so playback is the channel's own
                // stream rather than a program.
                tvProgrameId = 0;
                // A channel with neither m3u8 nor url only shows a toast, and the player keeps its
                // previous source.
                if (TextUtils.isEmpty(tvData.getM3u8()) && TextUtils.isEmpty(tvData.getUrl())) {
                    UITools.toastShowLong(mContext, "播放地址错误");
                    return;
                }
                tvPlayer.setSeekBarShow(true);
                tvPlayer.setParams(tvData, false);
                tvPlayer.playVideo();

            }

            @Override
            public void onPageScrollStateChanged(int state) {
                magicIndicator.onPageScrollStateChanged(state);
            }
        });
    }

    /**
     * Tab title width depends on the channel count. Example: a 1080px window at density 3 (2dp =
     * 6px) gives 1074px for one channel, 537px each for two, and 360px each for three or more.
     */
    private class PagerNavigator extends CommonNavigatorAdapter {
        private List<TvShowData.ListBean> categoryList;
        private int width;

        PagerNavigator(List<TvShowData.ListBean> categoryList) {
            this.categoryList = categoryList;
            int width = UITools.getWindowWidth(mContext) - UITools.dip2px(mContext, 2);
            if (categoryList.size() == 1) {
                this.width = width;
            } else if (categoryList.size() == 2) {
                this.width = width / 2;
            } else {
                this.width = UITools.getWindowWidth(mContext) / 3;
            }
        }

        @Override
        public int getCount() {
            // A null list yields zero tabs.
            return categoryList == null ? 0 : categoryList.size();
        }


        @Override
        public IPagerTitleView getTitleView(Context context, int index) {
            ColorTransitionPagerTitleView colorTransitionPagerTitleView = new ColorTransitionPagerTitleView(context);
            colorTransitionPagerTitleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
            colorTransitionPagerTitleView.setNormalColor(Color.rgb(90, 90, 90));
            colorTransitionPagerTitleView.setSelectedColor(themeColor);
            colorTransitionPagerTitleView.setText(categoryList.get(index).getTv_name());
            colorTransitionPagerTitleView.setWidth(width);
            // Tapping a title selects its page; the page-change listener then switches playback.
            colorTransitionPagerTitleView.setOnClickListener(view -> {
                AutoTrackerAgent.onViewClick(view);
                mViewPager.setCurrentItem(index);
            });
            return colorTransitionPagerTitleView;
        }

        @Override
        public IPagerIndicator getIndicator(Context context) {
            LinePagerIndicator indicator = new LinePagerIndicator(context);
            indicator.setColors(themeColor);
            return indicator;
        }
    }

    /**
     * Keeps the current tvData and plays the given m3u8 as the program programId.
     */
    public void updateShows(int tvId, int programId, String m3u8) {
        // Relies on tvData already being set by setVideoUrl or a page selection. Passes true to
        // setParams, where channel switches pass false.
        tvShowId = tvId;
        tvProgrameId = programId;
        tvPlayer.setSeekBarShow(true);
        tvPlayer.setParams(tvData, true);
        tvPlayer.playVideo(m3u8);
    }

    /**
     * Replays the channel at the current pager position. Call it only after the list has loaded,
     * since the index is read straight from tvShowList.
     */
    public void playStation() {
        int curIndex = mViewPager.getCurrentItem();
        tvData = tvShowList.get(curIndex);
        if (TextUtils.isEmpty(tvData.getM3u8()) && TextUtils.isEmpty(tvData.getUrl())) {
            UITools.toastShowLong(mContext, "播放地址错误");
            return;
        }
        tvShowId = tvData.getTv_id();
        tvProgrameId = 0;
        tvPlayer.setSeekBarShow(true);
        tvPlayer.setParams(tvData, true);
        // Prefers url over m3u8 here, the reverse of the order used in setVideoUrl.
        tvPlayer.playVideo(TextUtils.isEmpty(tvData.getUrl()) ? tvData.getM3u8() : tvData.getUrl());
    }

    /**
     * Receives every String posted on the default EventBus, on the main thread. Only
     * stop_tv_original pauses playback; empty, null and other strings are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void pauseVideo(String type) {
        if (!TextUtils.isEmpty(type)) {
            if ("stop_tv_original".equals(type)) {
                GSYVideoManager.onPause();
            }
        }
    }
}

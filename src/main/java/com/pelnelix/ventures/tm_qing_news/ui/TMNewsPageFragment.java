/*
 * Shows one plate's news feed in a refreshable 60-span grid, placing it behind an authorization
 * check and paging in further items of the last plate. A refresh, started by autoRefresh from
 * loadLazyData or setUserVisibleHint, asks once for a location result and calls checkAuth. A
 * passing check leads to getFirstData, whose response goes through handleSrc and handlePlates into
 * the adapter's item list. A 500 error opens the code dialog instead, and the code the user enters
 * goes back into checkAuth. handleSrc records the last plate's id, style, extended style and page
 * size, which the load-more listener and loadMore then use with mPage to append pages. Scroll
 * callbacks read the same item list to size grid cells, pause image loading, auto-start or release
 * videos and move sliding plates, while the area code and page size are static and shared by every
 * instance.
 */
package com.pelnelix.ventures.tm_qing_news.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.amap.api.location.AMapLocationListener;
import com.bumptech.glide.Glide;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.pelnelix.ventures.tm_qing_news.R;
import com.pelnelix.ventures.tm_qing_news.adapter.BaseVideoViewHolder;
import com.pelnelix.ventures.tm_qing_news.callback.TMNewsMainCallback;
import com.pelnelix.ventures.tm_qing_news.callback.TMNewsNavigateCallback;
import com.pelnelix.ventures.tm_qing_news.common.AppInfoUtils;
import com.pelnelix.ventures.tm_qing_news.common.AuthCodeUtils;
import com.pelnelix.ventures.tm_qing_news.common.CommonUtils;
import com.pelnelix.ventures.tm_qing_news.common.Disposables;
import com.pelnelix.ventures.tm_qing_news.common.HorizontalScrollCalculatorHelper;
import com.pelnelix.ventures.tm_qing_news.common.Logger;
import com.pelnelix.ventures.tm_qing_news.common.ToastUtils;
import com.pelnelix.ventures.tm_qing_news.config.ServerConfig;
import com.pelnelix.ventures.tm_qing_news.lbs.LbsHelper;
import com.pelnelix.ventures.tm_qing_news.network.Api;
import com.pelnelix.ventures.tm_qing_news.network.NetDataUtil;
import com.pelnelix.ventures.tm_qing_news.pojo.BaseResult;
import com.pelnelix.ventures.tm_qing_news.pojo.DiscoverTitle;
import com.pelnelix.ventures.tm_qing_news.pojo.Information;
import com.pelnelix.ventures.tm_qing_news.pojo.InformationExtend;
import com.pelnelix.ventures.tm_qing_news.pojo.NewsDecoration;
import com.pelnelix.ventures.tm_qing_news.pojo.NewsTitle;
import com.pelnelix.ventures.tm_qing_news.pojo.Plates;
import com.pelnelix.ventures.tm_qing_news.ui.dialog.AuthCodeDialog;
import com.pelnelix.ventures.tm_qing_news.widget.AutoPollRecyclerView;
import com.pelnelix.ventures.tm_qing_news.widget.NewsItemPlayer;
import com.pelnelix.ventures.tm_qing_news.widget.NewsRectBannerSpace;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import me.drakeet.multitype.Items;
import me.drakeet.multitype.MultiTypeAdapter;

public class TMNewsPageFragment extends LazyFragment {

    /**
     * Sent to checkAuth when no code is stored for the plate, so a plate without a saved code is
     * still checked on each refresh.
     */
    private static final String DEFAULT_AUTHORIZE_CODE = "default";
    private RecyclerView recyclerView;
    private RefreshLayout refreshLayout;
    private MultiTypeAdapter adapter;
    private GridLayoutManager layoutManager;
    /**
     * Next page number that loadMore requests; getFirstData resets it to 2 because the first page
     * comes from getIndexList, and each load-more success adds one.
     */
    private int mPage = 2;
    private int plateId;
    /**
     * Id of the plate whose further pages loadMore fetches; it stays -1 until handleSrc sees a
     * non-empty plate list.
     */
    private int morePlateId = -1;
    /**
     * Style of that plate; the load-more listener uses it to end paging for fixed styles, and
     * loadMore uses it to choose how new items are added.
     */
    private String morePlateType;
    /**
     * Count of jx_banner items already in the list, used as the starting posInGroup for appended
     * banner items; handleSrc sets it only when the last plate is jx_banner.
     */
    private int moreRectCount;
    private String type;
    /**
     * True when onCreateView inflated a new root view, which tells onViewCreated and loadLazyData
     * that the one-time setup and first refresh are due.
     */
    private boolean needBuild;
    private View rootView;
    private TMNewsMainFragment mainFragment;
    /**
     * Last value passed to setUserVisibleHint; header colour changes are forwarded to the main
     * fragment only while it is true.
     */
    private boolean isVisible;
    private AuthCodeDialog dialog;
    /**
     * Set by showDialog and cleared by dismissDialog; while it is set, becoming visible again
     * starts a refresh, which repeats the authorization check.
     */
    private boolean dialogCancel;
    private final Disposables disposables = new Disposables();
    /**
     * Latest scroll state, stored in onScrollStateChanged and read in onScrolled so sliding plates
     * move only while dragging or settling.
     */
    private int recyclerState = RecyclerView.SCROLL_STATE_IDLE;
    private Plates.ExtendStyle moreExtendStyle;
    private HorizontalScrollCalculatorHelper mHorizontalScrollCalculatorHelper;
    /**
     * Load-more page size, taken from the last plate's limit in handleSrc; because it is static, a
     * value set by one page fragment is seen by all of them.
     */
    private static int PAGE_SIZE = 10;
    private int userId;
    /**
     * Area code from the location result, shared by all instances and sent with both list
     * requests; null until a location request succeeds.
     */
    private static String sAreaCode;
    /**
     * Grid width in spans; 60 divides evenly by 1 to 6, so rows of that many equal cells all fit,
     * such as 20 spans each for three.
     */
    private static final int SPAN_COUNT = 60;
    private String authorizeCode;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The root view is kept across view recreation, so inflation and the setup in
        // onViewCreated run only for the first view of this instance; later calls return the same
        // view.
        needBuild = rootView == null;
        if (needBuild) {
            rootView = inflater.inflate(R.layout.tm_qing_news_fragment_page, container, false);
        }
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View v, @Nullable Bundle savedInstanceState) {
        if (!needBuild) {
            return;
        }
        // The inflated root is itself the refresh layout, hence the cast.
        refreshLayout = (RefreshLayout) v;
        recyclerView = v.findViewById(R.id.recycler_view);
        // 获取用户id
        userId = ServerConfig.getUserId(v.getContext());


        Bundle args = getArguments();
        // Without arguments, type and authorizeCode stay null and plateId stays 0, so the first
        // check sends a null code.
        if (args != null) {
            type = args.getString("type");
            plateId = args.getInt("plate_id");
            /*
                  DEFAULT_AUTHORIZE_CODE 这个授权码有三种涵义：
                  1.未保存授权码
                  2.授权码是用户未输入，而是直接点了“授权访问”
                  3.授权码真的等于这个，
                 */
            authorizeCode = AuthCodeUtils.getCode(getContext(), plateId);
            authorizeCode = TextUtils.isEmpty(authorizeCode)
                    ? DEFAULT_AUTHORIZE_CODE : authorizeCode;
        }

        // Only a page hosted with type main reports header colour changes to its parent, and that
        // parent must then be a TMNewsMainFragment for the cast to succeed.
        if (!TextUtils.isEmpty(type) && TextUtils.equals("main", type)) {
            mainFragment = (TMNewsMainFragment) getParentFragment();
        }
        initRefreshAndLoad(v.getContext());
        // Creates the adapter and layout manager that the key listener, the scroll listener and
        // the network handlers below all read.
        initRecyclerView();

        // 全屏时物理返回的处理
        v.setFocusableInTouchMode(true);
        // Focus lets the root view receive the back key while a video is full screen.
        v.requestFocus();
        v.setOnKeyListener((view, keyCode, event) -> {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    //判断处于全屏
                    if (GSYVideoManager.isFullState(getActivity())) {
                        // Before any scroll the visible range is still 0 to 0, so the scan falls
                        // back to the first five positions, or fewer for a shorter list; with 3
                        // items, positions 0 to 2 are checked.
                        if (lastVisibleItem == 0) {
                            lastVisibleItem = adapter.getItemCount() <= 5 ? adapter.getItemCount() : 5;
                        }
                        // The upper bound is exclusive; the first visible player found leaves full
                        // screen and consumes the key.
                        for (int i = firstVisibleItem; i < lastVisibleItem; i++) {
                            View childAt = layoutManager.findViewByPosition(i);
                            if (childAt != null) {
                                NewsItemPlayer gsyView = childAt.findViewById(R.id.news_player);
                                if (gsyView != null) {
                                    gsyView.onBackFullscreen();
                                    return true;
                                }
                            }
                        }
                    }
                }
            }
            // Any other key, or back outside full screen, is left to the next handler.
            return false;
        });
    }

    /**
     * 定位
     */
    private void initLocation() {
        // Once a location result has set the shared area code, no instance asks again; until then
        // every refresh makes a new request.
        if (sAreaCode != null) {
            return;
        }
        // Only a result with error code 0 updates the area code, both here and in ServerConfig; a
        // failed request leaves it unchanged.
        AMapLocationListener amapLocationListener = aMapLocation -> {
            Log.e("TAGTAG", "定位回调了");
            if (aMapLocation != null) {
                if (aMapLocation.getErrorCode() == 0) {
                    //可在其中解析amapLocation获取相应内容。
                    sAreaCode = aMapLocation.getAdCode();

                    ServerConfig.areaCode = sAreaCode;
                }
            }
        };
        LbsHelper.getInstance().location(getContext(), amapLocationListener);
    }

    /**
     * Releases location, subscriptions and players but keeps rootView, so a later onCreateView
     * returns the built view and onViewCreated skips the setup.
     */
    @Override
    public void onDestroyView() {
        // 销毁定位资源
        LbsHelper.getInstance().destroy();
        // dispose资源
        disposables.clear();
        // Releases the video manager's players so none keeps playing after this view is gone.
        GSYVideoManager.releaseAllVideos();
        super.onDestroyView();
    }

    /**
     * A page that was sent to the code dialog refreshes each time it becomes visible, which brings
     * the check and the dialog back; isVisible is stored after that.
     */
    @Override
    public void setUserVisibleHint(boolean isVisible) {
        super.setUserVisibleHint(isVisible);
        if (isVisible) {
            if (dialogCancel) {
                refreshLayout.autoRefresh();
            }
        }
        this.isVisible = isVisible;
    }

    /**
     * The first build always refreshes; a reused view refreshes only when its list is empty, as
     * after showDialog has cleared it.
     */
    @Override
    protected void loadLazyData() {
        if (needBuild) {
            refreshLayout.autoRefresh();
            return;
        }
        if (adapter != null && adapter.getItemCount() <= 0) {
            refreshLayout.autoRefresh();
        }
    }

    /**
     * Wires the two paging paths: pull-to-refresh checks authorization and loads the first page on
     * success, and auto load-more appends pages of the last plate.
     */
    private void initRefreshAndLoad(Context c) {
        refreshLayout.setRefreshHeader(new ClassicsHeader(c));
        refreshLayout.setRefreshFooter(new ClassicsFooter(c));
        refreshLayout.setFooterHeight(80.0F);
        refreshLayout.setEnableAutoLoadMore(true);
        refreshLayout.setEnableScrollContentWhenLoaded(true);
        // Content stays scrollable and touchable while refreshing and loading.
        refreshLayout.setDisableContentWhenRefresh(false);
        refreshLayout.setDisableContentWhenLoading(false);
        // 设置刷新监听
        refreshLayout.setOnRefreshListener(refresh -> {
            // 懒加载或者定位回调可能还未实现的时候，手动去定位，不会重复定位
            initLocation();
            // The code checked is the stored or default one, not user input, so a 500 here only
            // opens the dialog, without a toast.
            checkAuth(false,authorizeCode);
        });
        // 设置加载更多监听
        refreshLayout.setOnLoadMoreListener(load -> {
            // While no plate style has been recorded, the listener returns without starting or
            // finishing a load.
            if (!TextUtils.isEmpty(morePlateType)) {
                // news_banner and news_service match by substring, so news_service15 and
                // news_service16 both end paging here.
                if ("news_express".equals(morePlateType) || morePlateType.contains("news_banner")
                        || morePlateType.contains("news_service") || "sliding_banner".equals(morePlateType)
                        || "roll_up_down".equals(morePlateType) || "recommend_matrix".equals(morePlateType)
                        || "slow_live".equals(morePlateType) || "slide_three_image".equals(morePlateType)) {
                    load.finishLoadMoreWithNoMoreData();
                } else {
                    loadMore();
                }
            }
        });
    }

    /**
     * Visible position range from the last onScrolled; both stay 0 until the first scroll, and the
     * back key and setAutoPlay treat that case specially.
     */
    int firstVisibleItem, lastVisibleItem;

    private void initRecyclerView() {
        // Each cell takes a share of the 60 spans, chosen per item in the lookup below.
        layoutManager = new GridLayoutManager(getActivity(), SPAN_COUNT);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // The lookup reads the adapter's live list, so each span follows the item's style
                // as set by handlePlates or loadMore.
                Items items = (Items) adapter.getItems();
                Object o = items.get(position);
                if (o instanceof Information) {
                    Information information = (Information) o;
                    if (TextUtils.equals("jx_banner", information.style) ||
                            TextUtils.equals("news_service16", information.style)) {

                        // Span is 60 divided by the items per row from informationExtend, for
                        // example row 4 gives span 15. This relies on addRectInfoIfNecessary
                        // having set informationExtend for these two styles. A row of zero counts
                        // as one, as in NewsRectBannerBinder.
                        return SPAN_COUNT / Math.max(information.informationExtend.row, 1);
                    } else if (TextUtils.equals("three_image", information.style)) {
                        // 20 of 60 spans puts three items in a row, matching the row of 3 that
                        // addRectInfoIfNecessary records.
                        return 20;
                    } else if (TextUtils.equals("live_horizontally", information.style)) {
                        // 30 of 60 spans gives two items in a row, like the row of 2 recorded for
                        // both live styles.
                        return 30;
                    } else if (TextUtils.equals("live_vertical", information.style)) {
                        return 30;
                    }
                }
                // Titles, decorations, whole plates and any other item fill the whole row.
                return SPAN_COUNT;
            }
        });
        recyclerView.setLayoutManager(layoutManager);
        adapter = new MultiTypeAdapter();
        // The callback forwards gradient colour changes with plateId, and drops them unless this
        // is a visible main page with a parent set.
        CommonUtils.registerAll(adapter, (startColor, endColor, fraction) -> {
            if (!TextUtils.isEmpty(type) && TextUtils.equals("main", type) && mainFragment != null) {
                if (isVisible) {
                    mainFragment.changeHeadColor(startColor, endColor, fraction, plateId);
                }
            }
        });
        recyclerView.addItemDecoration(new NewsRectBannerSpace(getContext()));
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            boolean isFull;

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // Image requests pause while the list moves and resume once it stops.
                    Glide.with(recyclerView.getContext()).resumeRequests();
                } else {
                    Glide.with(recyclerView.getContext()).pauseRequests();
                }
                // Auto-play is tried on every state change, using the range saved by the last
                // onScrolled.
                setAutoPlay();
                // Saved after setAutoPlay; onScrolled reads it to decide whether sliding plates
                // move.
                recyclerState = newState;
                Items items = (Items) adapter.getItems();
                // Every item is scanned, but only plates with slide set and a bound view stop
                // their inner list, and only once scrolling is idle.
                for (int j = 0; j < items.size(); j++) {
                    if (!(items.get(j) instanceof Plates.Plate)) {
                        continue;
                    }
                    Plates.Plate plate = (Plates.Plate) items.get(j);
                    if (plate.slide != 0) {
                        View childViews = layoutManager.findViewByPosition(j);
                        if (childViews != null) {
                            AutoPollRecyclerView autoPollRecyclerViews = childViews.findViewById(R.id.auto_recycler);
                            if (newState == RecyclerView.SCROLL_STATE_IDLE && autoPollRecyclerViews != null) {
                                autoPollRecyclerViews.stop();
                            }
                        }
                    }


                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // These positions bound the back-key and auto-play scans.
                firstVisibleItem = layoutManager.findFirstVisibleItemPosition();
                lastVisibleItem = layoutManager.findLastVisibleItemPosition();


                horizontalAuto();

                int playPosition = GSYVideoManager.instance().getPlayPosition();
                // A negative position means nothing is playing.
                if (playPosition >= 0) {
                    //对应的播放列表TAG
                    int currentPlayPosition = GSYVideoManager.instance().getPlayPosition();
                    // A player from the list's video holders that has left the visible range is
                    // released, unless the video is full screen.
                    if (GSYVideoManager.instance().getPlayTag().equals(BaseVideoViewHolder.TAG) && (currentPlayPosition < firstVisibleItem || currentPlayPosition > lastVisibleItem)) {
                        // isFull delays the release by one pass: the first off-screen scroll after
                        // leaving full screen only clears the flag, and the next one releases.
                        if (GSYVideoManager.isFullState(getActivity())) {
                            isFull = true;
                        } else {
                            if (!isFull) {
                                GSYVideoManager.releaseAllVideos();
                            }
                            isFull = false;
                        }
                    }
                }

                // 电视广播自动滚动
                Items items = (Items) adapter.getItems();
                // On-screen sliding plates move their inner list by the same dy while the outer
                // list is dragged or settling; onScrollStateChanged stops them when it goes idle.
                for (int i = 0; i < items.size(); i++) {
                    if (!(items.get(i) instanceof Plates.Plate)) {
                        continue;
                    }

                    Plates.Plate plate = (Plates.Plate) items.get(i);
                    if (plate.slide != 0) {
                        View childView = layoutManager.findViewByPosition(i);
                        if (childView != null) {
                            AutoPollRecyclerView autoPollRecyclerView = childView.findViewById(R.id.auto_recycler);
                            if (autoPollRecyclerView != null) {
                                switch (recyclerState) {
                                    case RecyclerView.SCROLL_STATE_DRAGGING:
                                    case RecyclerView.SCROLL_STATE_SETTLING:
                                        autoPollRecyclerView.start(dy);
                                        break;
                                }

                            }
                        }
                    }
                }
            }
        });


    }

    // 自动播放
    private void setAutoPlay() {
        // The user setting can turn auto-play off entirely.
        if (!AppInfoUtils.getVideoAutoPlay(getActivity())) {
            return;
        }
        // Same five-item fallback as the back key when no scroll has happened yet.
        if (lastVisibleItem == 0) {
            lastVisibleItem = adapter.getItemCount() <= 5 ? adapter.getItemCount() : 5;
        }
        Items items = (Items) adapter.getItems();
        // An empty list returns here, before any get call.
        if (items.isEmpty()) {
            return;
        }
        // At most one video is started per call: the first visible type 0 fcvideo item not already
        // playing, preparing or buffering; running players are skipped and the scan goes on.
        for (int i = firstVisibleItem; i < lastVisibleItem; i++) {
            Object o = items.get(i);
            if (o instanceof Information) {
                Information information = (Information) o;
                if (information.type == 0 && "fcvideo".equals(information.moduleName)) {
                    View childAt = layoutManager.findViewByPosition(i);
                    if (childAt != null) {
                        NewsItemPlayer itemPlayer = childAt.findViewById(R.id.news_player);
                        if (itemPlayer != null) {
                            // 判断视频的播放状态（2 播放中，1 准备中，3 缓冲中）
                            if (itemPlayer.getCurrentState() != NewsItemPlayer.CURRENT_STATE_PLAYING
                                    && itemPlayer.getCurrentState() != NewsItemPlayer.CURRENT_STATE_PREPAREING
                                    && itemPlayer.getCurrentState() != NewsItemPlayer.CURRENT_STATE_PLAYING_BUFFERING_START) {
                                itemPlayer.startAuto();
                                break;
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * 子栏目的数据处理，平铺列表，加载更多以最后一个栏目为准
     */
    @NonNull
    private Items handleSrc(Plates plates) {
        // Runs on the main thread because observeOn comes before map in getFirstData, so it can
        // finish the refresh layout directly.
        Items items = new Items();
        // A missing response or plate list fails the refresh and returns an empty list, which
        // getFirstData still sets on the adapter.
        if (plates == null || plates.plateList == null) {
            refreshLayout.finishRefresh(false);
            return items;
        }
        // An empty plate list ends paging and also yields an empty list, leaving the more-plate
        // fields from the previous load unchanged.
        if (plates.plateList.isEmpty()) {
            refreshLayout.finishLoadMoreWithNoMoreData();
            return items;
        }
        // 获取数据如果大于1，则更多以最后一个位置的plateId为准，否则以第一个位置为准
        int curPos = plates.plateList.size() > 1 ? plates.plateList.size() - 1 : 0;
        Plates.Plate morePlate = plates.plateList.get(curPos);
        morePlateId = morePlate.plateId;
        morePlateType = morePlate.templateConf.style;
        moreExtendStyle = morePlate.extendStyle;
        // Banner positions for loadMore continue from the number of banners on the first page, so
        // with 4 banners the next ones start at 4.
        if (TextUtils.equals("jx_banner", morePlateType)) {
            moreRectCount = morePlate.serviceLists == null ? 0 : morePlate.serviceLists.size();
        }
        // 获取列表的加载更多的条数
        try {
            // A limit of 20 sets the page size to 20, and 0 or below resets it to 10; a missing or
            // non-numeric limit throws and leaves the previous value in place.
            int limitCount = Integer.parseInt(morePlate.templateConf.limit);
            if (limitCount < 1) {
                PAGE_SIZE = 10;
                Logger.e("配置的加载更多页数小于1");
            } else {
                PAGE_SIZE = limitCount;
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger.e("配置的加载更多页数错误");
        }
        handlePlates(plates, items);
        return items;
    }

    /**
     * 处理栏目的信息
     */
    private void handlePlates(Plates plates, Items items) {
        // Flattens the plates in order into the item list: an optional header per plate, then
        // either its items one by one, a capped run of news_service16 items, or the plate as one
        // item.
        int size = plates.plateList.size();
        for (int i = 0; i < size; i++) {
            Plates.Plate plate = plates.plateList.get(i);
            String style = plate.templateConf.style;
            // Plates with no items are skipped entirely, header included, except recommend_matrix,
            // which is added even when empty.
            if (TextUtils.equals("recommend_matrix", style) || (plate.serviceLists != null && !plate.serviceLists.isEmpty())) {
                // news_banner2 never gets a header, even when the plate asks for one.
                if (plate.isShowHeader == 1 && !TextUtils.equals("news_banner2", style)) {
                    // news_service16 uses the plain title, which also carries the isMore flag that
                    // the other title branches do not set.
                    if (!TextUtils.isEmpty(style) && TextUtils.equals("news_service16", style)) {
                        NewsTitle newsTitle = new NewsTitle();
                        newsTitle.titleName = plate.plateName;
                        newsTitle.plateId = plate.plateId;
                        newsTitle.style = style;
                        newsTitle.backColor = plate.backColor;
                        if (plate.extendStyle != null) {
                            newsTitle.jxRow = plate.extendStyle.row;
                            newsTitle.jxWH = plate.extendStyle.widthHeight;
                            // 是否显示头部右侧部分（更多，听碟，查看全部等）
                            newsTitle.isMore = plate.extendStyle.isMore;
                        }
                        if (plate.extendStyle != null && !TextUtils.isEmpty(plate.extendStyle.moreAndroidUrl)) {
                            newsTitle.moreAndroidUrl = plate.extendStyle.moreAndroidUrl;
                            newsTitle.moreAndroidParam = plate.extendStyle.moreAndroidParam;
                        }
                        items.add(newsTitle);
                    } else if (!TextUtils.isEmpty(style) && style.contains("news_service")) {
                        DiscoverTitle discoverTitle = new DiscoverTitle();
                        discoverTitle.typeName = plate.plateName;
                        discoverTitle.backColor = plate.backColor;
                        // The number after news_service becomes the title type, so news_service15
                        // gives 15; any other split leaves the type unset, and a non-numeric
                        // suffix throws inside getFirstData's map, so the refresh fails.
                        String[] split = style.split("news_service");
                        if (split.length == 2) {
                            discoverTitle.type = Integer.parseInt(split[1]);
                        }
                        discoverTitle.plateId = plate.plateId;
                        discoverTitle.style = style;
                        if (plate.extendStyle != null) {
                            discoverTitle.jxRow = plate.extendStyle.row;
                            discoverTitle.jxWH = plate.extendStyle.widthHeight;
                        }
                        if (plate.extendStyle != null && !TextUtils.isEmpty(plate.extendStyle.moreAndroidUrl)) {
                            discoverTitle.moreAndroidUrl = plate.extendStyle.moreAndroidUrl;
                            discoverTitle.moreAndroidParam = plate.extendStyle.moreAndroidParam;
                        }
                        items.add(discoverTitle);
                    } else {
                        NewsTitle newsTitle = new NewsTitle();

                        newsTitle.titleName = plate.plateName;
                        newsTitle.plateId = plate.plateId;
                        newsTitle.style = style;
                        newsTitle.backColor = plate.backColor;
                        if (plate.extendStyle != null) {
                            newsTitle.jxRow = plate.extendStyle.row;
                            newsTitle.jxWH = plate.extendStyle.widthHeight;
                        }
                        if (plate.extendStyle != null && !TextUtils.isEmpty(plate.extendStyle.moreAndroidUrl)) {
                            newsTitle.moreAndroidUrl = plate.extendStyle.moreAndroidUrl;
                            newsTitle.moreAndroidParam = plate.extendStyle.moreAndroidParam;
                        }
                        items.add(newsTitle);
                    }
                } else {
                    // A headerless jx_banner after the first plate gets a NewsDecoration item in
                    // place of the header.
                    if (TextUtils.equals("jx_banner", style) && i > 0) {
                        items.add(new NewsDecoration());
                    }

                }
                // These styles are flattened so each information becomes its own grid item with
                // its own span.
                if (TextUtils.equals("jx_banner", style) || TextUtils.equals("news_list", style)
                        || TextUtils.equals("news_right_img", style) || TextUtils.equals("news_big_img", style) || TextUtils.equals("news_card", style)
                        || TextUtils.equals("three_image", style) || TextUtils.equals("live_horizontally", style) || TextUtils.equals("live_vertical", style)
                        || TextUtils.equals("round_left_43", style) || TextUtils.equals("round_right_43", style)
                        || TextUtils.equals("round_big_169", style) || TextUtils.equals("news_service15", style) || TextUtils.equals("leader_style", style)
                ) {
                    for (int j = 0; j < plate.serviceLists.size(); j++) {
                        Information info = plate.serviceLists.get(j);
                        // An item without its own style takes the plate's; in either round plate,
                        // news_list items become round_left_43 and news_right_img items become
                        // round_right_43, and other styles stay as sent.
                        if (TextUtils.isEmpty(info.style)) {
                            info.style = style;
                        } else {
                            if (TextUtils.equals("round_left_43", style) && TextUtils.equals("news_right_img", info.style)) {
                                info.style = "round_right_43";
                            } else if (TextUtils.equals("round_right_43", style) && TextUtils.equals("news_list", info.style)) {
                                info.style = "round_left_43";
                            } else if (TextUtils.equals("round_left_43", style) && TextUtils.equals("news_list", info.style)) {
                                info.style = "round_left_43";
                            } else if (TextUtils.equals("round_right_43", style) && TextUtils.equals("news_right_img", info.style)) {
                                info.style = "round_right_43";
                            }
                        }
                        addRectInfoIfNecessary(style, plate.extendStyle, j, info);
                        items.add(info);
                    }
                } else if (TextUtils.equals("news_service16", style)) {
                    // news_service16 shows at most row times col items, for example 2 rows and 4
                    // columns show 8. It shows fewer when the server returns fewer, and all of them
                    // when the plate has no extended style.
                    int shownCount = plate.extendStyle == null ? plate.serviceLists.size()
                            : Integer.parseInt(plate.extendStyle.row) * Integer.parseInt(plate.extendStyle.col);


                    // 为了防止后台返回数量和配置数量对不上，这里取最小的
                    if (plate.serviceLists.size() < shownCount) {
                        shownCount = plate.serviceLists.size();
                    }
                    for (int k = 0; k < shownCount; k++) {
                        Information info = plate.serviceLists.get(k);
                        info.style = style;
                        addRectInfoIfNecessary(style, plate.extendStyle, k, info);
                        items.add(info);
                    }
                } else {
                    // Any other style, recommend_matrix included, is bound as the whole plate.
                    items.add(plate);
                }
            }
        }
    }

    /**
     * 在子信息中，如果涉及长方形宽高的，则在informationExtend中去配置长宽比例
     */
    private void addRectInfoIfNecessary(String templateStyle, Plates.ExtendStyle extendStyle, int posInGroup, Information information) {
        // Sets layout data only for the five listed styles; items of any other style keep whatever
        // informationExtend they already had.
        boolean isJXBanner = TextUtils.equals(templateStyle, "jx_banner");
        boolean isThreeImage = TextUtils.equals(templateStyle, "three_image");
        boolean isLiveHorizontally = TextUtils.equals(templateStyle, "live_horizontally");
        boolean isNewsService16 = TextUtils.equals(templateStyle, "news_service16");
        boolean isLiveVertical = TextUtils.equals(templateStyle, "live_vertical");
        if (isJXBanner) {
            // Row and ratio default to 1; if row parses but the ratio does not, the parsed row is
            // kept with ratio 1. Row 4 and ratio 1.5 later give the item 15 spans.
            int row = 1;
            float wh = 1f;
            if (extendStyle != null) {
                try {
                    row = Integer.parseInt(extendStyle.row);
                    wh = Float.parseFloat(extendStyle.widthHeight);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            information.informationExtend = new InformationExtend();
            information.informationExtend.posInGroup = posInGroup;
            information.informationExtend.row = row;
            information.informationExtend.widthHeight = wh;
        } else if (isThreeImage) {
            // The fixed rows here match the fixed spans in the grid lookup: 3 for 20 spans and 2
            // for 30.
            information.informationExtend = new InformationExtend();
            information.informationExtend.posInGroup = posInGroup;
            information.informationExtend.row = 3;
        } else if (isLiveHorizontally) {
            information.informationExtend = new InformationExtend();
            information.informationExtend.posInGroup = posInGroup;
            information.informationExtend.row = 2;
        } else if (isLiveVertical) {
            information.informationExtend = new InformationExtend();
            information.informationExtend.posInGroup = posInGroup;
            information.informationExtend.row = 2;
        } else if (isNewsService16) {
            int row = 1;
            float wh = 1f;
            if (extendStyle != null) {
                try {
                    row = Integer.parseInt(extendStyle.row);
                    wh = Float.parseFloat(extendStyle.widthHeight);
                } catch (Exception e) {
                    e.printStackTrace();

                }
            }
            information.informationExtend = new InformationExtend();
            information.informationExtend.posInGroup = posInGroup;
            information.informationExtend.row = row;
            information.informationExtend.widthHeight = wh;
        }
    }


    /**
     * Requests page 1 of the plate's index; the result replaces the whole list, so a refresh drops
     * any pages added by loadMore.
     */
    private void getFirstData() {
        Disposable disposable = Api.getInstance().service.getIndexList(plateId, userId, sAreaCode, 1)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(this::handleSrc)
                .subscribe(items -> {
                    // Load-more continues from page 2 after a fresh first page.
                    mPage = 2;
                    adapter.setItems(items);
                    adapter.notifyDataSetChanged();
                    refreshLayout.finishRefresh();
                }, (e) -> {
                    // Errors, including those thrown in handleSrc, fail the refresh and leave the
                    // old list on screen.
                    refreshLayout.finishRefresh(false);
                    e.printStackTrace();
                });
        disposables.add(disposable);
    }

    private void showDialog() {
        // Set before the visibility test, so a hidden page only records that the dialog is due,
        // and it shows on the refresh that follows becoming visible.
        dialogCancel = true;
        if (!getUserVisibleHint()) {
            return;
        }
        // The dialog and its listener are built once and reused.
        if (dialog == null) {
            dialog = new AuthCodeDialog(getContext())
                    .setOnAuthCodeListener(new AuthCodeDialog.OnAuthCodeListener() {
                        @Override
                        public void onAuthCancel() {
                            if (dialog != null) {
                                dialog.dismiss();
                            }
                            // Cancelling inside the main page scrolls the parent to its first
                            // item; elsewhere the hosting activity is asked to finish its
                            // navigation. dialogCancel stays set either way.
                            if (getParentFragment() instanceof TMNewsMainCallback) {
                                ((TMNewsMainCallback) getParentFragment()).scrollItem(0, true);
                                refreshLayout.finishRefresh();
                            } else {
                                if (getActivity() instanceof TMNewsNavigateCallback) {
                                    ((TMNewsNavigateCallback) getActivity()).finishNavigate();
                                }
                            }
                        }

                        @Override
                        public void onAuthEnsure(String authCode) {
                            checkAuth(true, authCode);
                        }
                    });
        }
        // Clears the plate's items so they are not left showing behind the dialog.
        adapter.getItems().clear();
        adapter.notifyDataSetChanged();
        dialog.show();
    }

    private void dismissDialog() {
        dialogCancel = false;
        if (dialog != null) {
            dialog.dismiss();
        }
    }


    /**
     * 访问验证接口
     *
     * @param isAuth 为true时，点击的是授权访问
     */
    private void checkAuth(boolean isAuth, String authCode) {
        // Success codes are 200 and 201; an error with code 500 opens the code dialog.
        Disposable disposable = Api.getInstance().service.checkAuthorizeCode(plateId, authCode)
                .subscribeOn(Schedulers.io())
                .map(new Function<BaseResult, BaseResult>() {
                    @Override
                    public BaseResult apply(BaseResult baseResult) throws Exception {
                        // Runs on the io thread: on 200 the checked code becomes the current one
                        // and is saved when it is non-empty and differs from the stored one; 201
                        // passes without changing or saving it.
                        if (baseResult != null) {
                            // 验证通过
                            if (baseResult.code == 200) {
                                if (!TextUtils.isEmpty(authCode)) {
                                    if (!TextUtils.equals(authorizeCode, authCode)) {
                                        // 保存授权码
                                        AuthCodeUtils.saveCode(getContext(), plateId, authCode);
                                    }
                                }
                                authorizeCode = authCode;
                            }
                        }

                        return baseResult;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(baseResult -> {
                    if (baseResult != null) {
                        // 验证通过
                        if (baseResult.code == 200 || baseResult.code == 201) {
                            // A passing check closes any open dialog and then loads the first
                            // page; other result codes do nothing further here.
                            dismissDialog();
                            // 加载第一页的数据
                            getFirstData();
                        }
                    }
                }, (Throwable e) -> {
                    e.printStackTrace();
                    // The refresh ends on any error, before the dialog or toast.
                    refreshLayout.finishRefresh();
                    // 500 表示需要授权码，弹出输入框
                    if (NetDataUtil.getErrorCode(e) == 500) {
                        showDialog();
                        // A refresh-time check stops quietly after opening the dialog; a code the
                        // user entered also gets the error message as a toast, as do all non-500
                        // errors.
                        if (!isAuth) {
                            return;
                        }
                    }
                    ToastUtils.showToast(getContext(), NetDataUtil.getMessage(e));
                });
        disposables.add(disposable);
    }

    /**
     * 加载更多
     */
    private void loadMore() {
        // Reads the user id again rather than the field set in onViewCreated.
        int userId = ServerConfig.getUserId(getActivity());
        Disposable disposable = Api.getInstance()
                .service.getInformationList(morePlateId, mPage, userId, PAGE_SIZE, 1, null,
                sAreaCode)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((response) -> {
                    // A missing list fails this load and leaves mPage unchanged, so the next
                    // attempt asks for the same page.
                    if (response.page.list == null) {
                        refreshLayout.finishLoadMore(false);
                        return;
                    }
                    Items items = (Items) adapter.getItems();
                    // An empty list adds nothing but still advances the page.
                    if (!response.page.list.isEmpty()) {
                        boolean isJXBanner = TextUtils.equals("jx_banner", morePlateType);
                        boolean isNewsList = TextUtils.equals("news_list", morePlateType);
                        boolean isNewsRightImg = TextUtils.equals("news_right_img", morePlateType);
                        boolean isNewsBigImg = TextUtils.equals("news_big_img", morePlateType);
                        boolean isNewsCard = TextUtils.equals("news_card", morePlateType);
                        boolean isThreeImage = TextUtils.equals("three_image", morePlateType);
                        boolean isLiveHorizontally = TextUtils.equals("live_horizontally", morePlateType);
                        boolean isLiveVertical = TextUtils.equals("live_vertical", morePlateType);
                        boolean isRoundLeft43 = TextUtils.equals("round_left_43", morePlateType);
                        boolean isRoundRight43 = TextUtils.equals("round_right_43", morePlateType);
                        boolean isRoundBig169 = TextUtils.equals("round_big_169", morePlateType);
                        boolean isNewsService15 = TextUtils.equals("news_service15", morePlateType);
                        boolean isLeaderStyle = TextUtils.equals("leader_style", morePlateType);
                        if (isJXBanner || isNewsList || isNewsRightImg || isNewsBigImg || isThreeImage ||
                                isNewsCard || isLiveHorizontally || isLiveVertical ||
                                isRoundLeft43 || isRoundRight43
                                || isRoundBig169 || isNewsService15 || isLeaderStyle
                        ) {
                            for (int i = 0; i < response.page.list.size(); i++) {
                                Information info = response.page.list.get(i);
                                if (TextUtils.isEmpty(info.style)) {
                                    info.style = morePlateType;
                                } else {
                                    if (TextUtils.equals("round_left_43", morePlateType) && TextUtils.equals("news_right_img", info.style)) {
                                        info.style = "round_right_43";
                                    } else if (TextUtils.equals("round_right_43", morePlateType) && TextUtils.equals("news_list", info.style)) {
                                        info.style = "round_left_43";
                                    } else if (TextUtils.equals("round_left_43", morePlateType) && TextUtils.equals("news_list", info.style)) {
                                        info.style = "round_left_43";
                                    } else if (TextUtils.equals("round_right_43", morePlateType) && TextUtils.equals("news_right_img", info.style)) {
                                        info.style = "round_right_43";
                                    }
                                }
                                // Positions continue after earlier banners, so with 4 already
                                // shown a page of 3 gets positions 4 to 6 and the count becomes 7.
                                addRectInfoIfNecessary(morePlateType, moreExtendStyle, moreRectCount + i, info);
                                items.add(info);
                            }
                            if (isJXBanner) {
                                moreRectCount += response.page.list.size();
                            }
                        } else {
                            // Other styles are wrapped in a new plate that holds only this page's
                            // items and no template.
                            Plates.Plate plate = new Plates.Plate();
                            plate.serviceLists = response.page.list;
                            items.add(plate);
                        }


                    }
                    adapter.notifyDataSetChanged();
                    // With totalPage 3, loading page 2 leaves mPage at 3 and paging goes on;
                    // loading page 3 makes it 4, which ends paging.
                    mPage++;
                    if (mPage > response.page.totalPage) {
                        refreshLayout.finishLoadMoreWithNoMoreData();

                    } else {
                        // Finishes the load after a 300 ms delay.
                        refreshLayout.finishLoadMore(300);
                    }

                }, (Throwable e) -> {
                    refreshLayout.finishLoadMore(false);
                    e.printStackTrace();
                });
        disposables.add(disposable);

    }


    @Override
    public void onResume() {
        super.onResume();
        GSYVideoManager.onResume(false);
    }

    @Override
    public void onPause() {
        // The shared player is paused only when ServerConfig reports that an item player is
        // playing.
        if (ServerConfig.itemPlayerPlaying) {
            GSYVideoManager.onPause();
        }
        super.onPause();
    }

    private void horizontalAuto() {
    }
}

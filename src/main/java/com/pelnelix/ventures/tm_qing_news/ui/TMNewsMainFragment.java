/*
 * Builds the main news screen: a header, a row of category tabs (MagicIndicator) and a ViewPager
 * of category pages. onViewCreated reads the stored base config. onActivityCreated then fetches
 * the app config on an IO thread, storing the start index, fixed-channel count and tab-style flags
 * in fields, shows the header on the main thread and only then calls loadData. loadData fetches
 * categories, drops those whose module classes cannot be loaded, saves them and reads back the
 * cached channel list, which initIndicatorAndPager turns into tabs and pages. The channel editor
 * returns through onActivityResult to rebuild or switch pages, and changeHeadColor tints the
 * header per page through haveColors.
 */
package com.pelnelix.ventures.tm_qing_news.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.ixnevex.tmkit.dev.track2.AutoTrackerAgent;
import com.pelnelix.ventures.base.TMFragment;
import com.pelnelix.ventures.bean.utils.TMSharedPUtil;
import com.pelnelix.ventures.config.TMServerConfig;
import com.pelnelix.ventures.devkit.network.TmOkClient;
import com.pelnelix.ventures.tm_qing_news.R;
import com.pelnelix.ventures.tm_qing_news.adapter.TMNewsMainAdapter;
import com.pelnelix.ventures.tm_qing_news.callback.TMNewsMainCallback;
import com.pelnelix.ventures.tm_qing_news.common.AppConfiger;
import com.pelnelix.ventures.tm_qing_news.common.CategoryHelper;
import com.pelnelix.ventures.tm_qing_news.common.ChannelUtils;
import com.pelnelix.ventures.tm_qing_news.common.CommonUtils;
import com.pelnelix.ventures.tm_qing_news.common.Disposables;
import com.pelnelix.ventures.tm_qing_news.common.Logger;
import com.pelnelix.ventures.tm_qing_news.common.NewsUtils;
import com.pelnelix.ventures.tm_qing_news.common.ToastUtils;
import com.pelnelix.ventures.tm_qing_news.common.Track;
import com.pelnelix.ventures.tm_qing_news.common.UIUtils;
import com.pelnelix.ventures.tm_qing_news.config.ServerConfig;
import com.pelnelix.ventures.tm_qing_news.network.Api;
import com.pelnelix.ventures.tm_qing_news.pojo.BottomConfig;
import com.pelnelix.ventures.tm_qing_news.pojo.ChannelWarp;
import com.pelnelix.ventures.tm_qing_news.pojo.PCategory;
import com.pelnelix.ventures.tm_qing_news.web.FragmentBackHelper;
import com.pelnelix.ventures.tm_qing_news.widget.ChangeSizeTitleView;
import com.pelnelix.ventures.tm_qing_news.widget.QinghaiPagerTitleView;
import com.pelnelix.ventures.tm_qing_news.widget.RightAngleIndicator;
import com.pelnelix.ventures.tools.TMLoginManager;
import com.pelnelix.ventures.tools.change_activity.TitleChange;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Besides building the pager, implements TMNewsMainCallback, so pages can scroll the pager and
 * rename tabs through scrollItem and refreshTitle.
 */
public class TMNewsMainFragment extends TMFragment implements TMNewsMainCallback {

    /**
     * Request code for the channel-management activity; onActivityResult only acts on results
     * carrying this code.
     */
    private static final int REQUEST_CHANNEL = 0x01;
    private ViewPager mViewPager;
    private MagicIndicator magicIndicator;
    private Typeface mTypeface;
    private PagerNavigator pagerNavigator;
    private int themeColor;
    /**
     * Holds every Rx subscription made here; onDestroyView clears it so late network results do
     * not reach a destroyed view.
     */
    private Disposables disposables = new Disposables();
    /**
     * Zero-based start page taken from the config's one-based defaultIndex, e.g. defaultIndex 3
     * gives 2; it is clamped to the list range in initIndicatorAndPager.
     */
    private int mStartIndex;
    /**
     * Passed to ChannelUtils.getChannelWarp whenever the channel list is read from cache; it stays
     * 0 if the config request fails.
     */
    private int mFixCount = 0;
    private TMMainHeadView headView;
    /**
     * Holds the "domain" entry, which is attached to the app config before that config is saved.
     */
    private Map<String, Object> header = new HashMap<>();
    private FrameLayout frameHeadMagic;
    private FrameLayout titleContainer;
    private FrameLayout mFrameHead;
    /**
     * When true (and the QingHai style is off), tabs use ChangeSizeTitleView instead of the plain
     * colour-transition title.
     */
    private boolean isHighLight = false;
    /**
     * On login, sets the tracking user and reloads the head menu and points once headView exists;
     * on logout, only refreshes the points.
     */
    private TMLoginManager.OnLoginListener mOnLoginListener = new TMLoginManager.OnLoginListener() {
        @Override
        public void onLogin() {
            Track.setUser(getContext());
            if (headView != null) {
                headView.loadMenu();
                headView.updatePoint();
            }
        }

        @Override
        public void onLogout() {
            //登出
            headView.updatePoint();
        }
    };
    /**
     * Read from the "plate_id" argument, defaulting to 0 if the key is absent; it stays null when
     * there are no arguments and is passed unchanged to getCategory.
     */
    private Integer buildType;
    private boolean showCurTabLine;
    /**
     * Set from the base config's isQingHai value "1"; it switches both the tab titles and the
     * indicator to the QingHai widgets.
     */
    private boolean isQingHai = false;
    /**
     * Maps a page index to the plateId that first tinted the header on that page; changeHeadColor
     * fills it and the page listener reads it.
     */
    private Map<Integer, Integer> haveColors = new HashMap<>();
    /**
     * True while the header shows a tint from changeHeadColor; the page listener uses it to
     * restore the white header only once.
     */
    private boolean isChangeHeadColor = false;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.tm_qing_news_fragment_main, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // The host activity's own title is hidden because this fragment lays out its own title
        // container.
        if (getActivity() instanceof TitleChange) {
            ((TitleChange) getActivity()).hideTitle();
        }
        magicIndicator = view.findViewById(R.id.magic_indicator);
        mViewPager = view.findViewById(R.id.news_view_pager);

        mFrameHead = view.findViewById(R.id.frame_title_head);
        ImageView manage = view.findViewById(R.id.manage);


        // The manage button is always shown; its clicks come to onClick, which opens the channel
        // editor.
        manage.setVisibility(View.VISIBLE);
        manage.setOnClickListener(TMNewsMainFragment.this);
        frameHeadMagic = view.findViewById(R.id.frame_head_magic);
        titleContainer = view.findViewById(R.id.title_container);
        Bundle arguments = getArguments();
        if (arguments != null) {
            buildType = arguments.getInt("plate_id", 0);
        }

        // Read once here; later used as the selected tab colour and the indicator colour.
        themeColor = ServerConfig.getThemeColor(view.getContext());
        CommonUtils.initTitleBar(getActivity(), titleContainer);

        // The stored base config is parsed by Gson. Any exception in the block, such as a
        // non-numeric isQingHai, is caught, leaving isQingHai false and the line spacing
        // unchanged.
        String tmBaseConfigString = TMSharedPUtil.getTMBaseConfigString(view.getContext());
        BottomConfig bottomConfig = new Gson().fromJson(tmBaseConfigString, BottomConfig.class);
        try {
            this.isQingHai = Integer.parseInt(bottomConfig.isQingHai) == 1;

            // Only a spacing of at least 1 overrides the global text line spacing, so a missing or
            // zero value keeps the existing default.
            if (bottomConfig.textLineSpace >= 1) {
                ServerConfig.textViewLineSpance = bottomConfig.textLineSpace;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }



    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        try {
            if (getContext() != null) {
                // On any failure mTypeface stays null, and getTitleView then keeps the default
                // font.
                mTypeface = Typeface.createFromAsset(getContext().getAssets(), "TitleFont.ttc");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        NewsUtils.initModule(getContext());
        header.put("domain", TMServerConfig.BASE_URL);
        // Must pair with the unregister in onDestroyView, otherwise the listener keeps a reference
        // to this fragment.
        TMLoginManager.registerLoginChangeListener(mOnLoginListener);

        // Created before the EventBus registration and the config request, because both uploadMenu
        // and the config success path call into headView.
        headView = new TMMainHeadView(this);




        // Registers uploadMenu to receive String events on the main thread.
        EventBus.getDefault().register(this);
        // map runs on the IO thread and writes the config fields before subscribe runs on the main
        // thread. loadData is called on both the success and error paths, so categories always
        // load, and the fields keep their defaults when the config is missing.
        Disposable subscribe = Api.getInstance().service.getAppConfig(1)
                .subscribeOn(Schedulers.io())
                .map(it -> {
                    if (it.data != null && it.data.config != null) {
                        it.data.config.header = header;
                        AppConfiger.getInstance().saveConfig(getContext(), it.data.config);
                        if (!TextUtils.isEmpty(it.data.config.saasDomain)) {
                            TmOkClient.SAAS_V2 = it.data.config.saasDomain;
                        }
                        // A defaultIndex of 1 gives page 0; a defaultIndex of 0 gives -1, which
                        // initIndicatorAndPager raises back to 0.
                        mStartIndex = it.data.config.defaultIndex - 1;
                        mFixCount = it.data.config.fixedCount;
                        isHighLight = it.data.config.plateHighlight;
                        showCurTabLine = it.data.config.showCurTabLine;
                    } else {
                        Logger.e("app config error");
                    }
                    return it;
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(it -> {
                    //显示资讯的header
                    if (it.data != null && it.data.config != null) {
                        // The header is added only when a config arrived; without one the head
                        // frame stays empty.
                        headView.addHeadView(it.data.config, mFrameHead);
                    }
                    //配置加载成功或失败都继续加载栏目
                    loadData();
                }, throwable -> {
                    throwable.printStackTrace();
                    loadData();
                });
        disposables.add(subscribe);
    }

    private void loadData() {
        // A user id of 0 is treated as not logged in and sent as null, so the request carries no
        // user.
        Integer userId = ServerConfig.getUserId(getActivity());
        Integer finalUserId = userId == 0 ? null : userId;
        // Filtering and the cache read happen on the IO thread; the pager is built on the main
        // thread. On failure a toast is shown and no pager is built.
        Disposable disposable = Api.getInstance().service.getCategory(finalUserId, buildType)
                .subscribeOn(Schedulers.io())
                .map(this::preHandleCategory)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::initIndicatorAndPager, throwable -> {
                    throwable.printStackTrace();
                    ToastUtils.showToast(getActivity(), "获取分类失败，请检查网络");
                });
        disposables.add(disposable);
    }

    /**
     * 处理没有加载的栏目类型
     */
    private List<PCategory.Category> preHandleCategory(PCategory pCategory) {
        // First works out which optional modules are on the classpath, then removes categories
        // that are hidden or need a missing module. It saves the remaining list and returns the
        // cached user channel list.
        if (pCategory.categoryList != null) {
            Iterator<PCategory.Category> iterator = pCategory.categoryList.iterator();
            boolean hasLoadedLiveFragment = false;

            try {
                // Each probe asks the context class loader for every class in its group. Its flag
                // becomes true only if all of them load; the first ClassNotFoundException leaves
                // the flag false.
                Thread.currentThread().getContextClassLoader().loadClass("com.pelbelio.news.mobile.live_xm.LiveListFragment");
                Thread.currentThread().getContextClassLoader().loadClass("com.pelbelio.news.mobile.live_xm.video.ui.VideoListFragment");
                Thread.currentThread().getContextClassLoader().loadClass("com.pelbelio.news.mobile.live_xm.video.ui.WaterFallFragment");
                Thread.currentThread().getContextClassLoader().loadClass("com.pelbelio.news.mobile.live_xm.video.ui.WaterFallRectangleFragment");
                hasLoadedLiveFragment = true;
            } catch (ClassNotFoundException e1) {
            }

            boolean hasLoadedMatrixFollowFragment = false;

            try {
                Thread.currentThread().getContextClassLoader().loadClass("com.ixnevex.matrixnum.ui.MatrixFragment");
                hasLoadedMatrixFollowFragment = true;
            } catch (ClassNotFoundException e1) {
            }

            boolean hasLoadedMatrixShortVideo = false;

            try {
                Thread.currentThread().getContextClassLoader().loadClass("com.ixnevex.matrixnum.ui.ShortVideoListFragment");
                hasLoadedMatrixShortVideo = true;
            } catch (ClassNotFoundException e1) {
            }

            boolean hasLoadedTvRadio = false;

            try {
                Thread.currentThread().getContextClassLoader().loadClass("com.ixnevex.tvlive2.ui.TvShowDetailsFragment");
                Thread.currentThread().getContextClassLoader().loadClass("com.ixnevex.tvlive2.ui.RadioDetailsNewFragment");
                hasLoadedTvRadio = true;
            } catch (ClassNotFoundException e1) {
            }
            boolean hasLoadedMatrixChannelManagerFragment = false;

            try {
                Thread.currentThread().getContextClassLoader().loadClass("com.ixnevex.matrixnum.ui.MediaChannelManagerFragment");
                Thread.currentThread().getContextClassLoader().loadClass("com.ixnevex.matrixnum.ui.ClassChannelManagerFragment");
                hasLoadedMatrixChannelManagerFragment = true;
            } catch (ClassNotFoundException e1) {
            }
            boolean hasLoadedMainfragment = false;
            try {
                Thread.currentThread().getContextClassLoader().loadClass("com.example.pengpai.MainFragmentQingHai");
                Thread.currentThread().getContextClassLoader().loadClass("com.example.pengpai.MainFragment");
                hasLoadedMainfragment = true;
            } catch (ClassNotFoundException e1) {
            }

            boolean hasLoadedQuestionFragment = false;
            try {
                Thread.currentThread().getContextClassLoader().loadClass("com.example.pengpai.SubmitAskPoliticsFragment");
                hasLoadedQuestionFragment = true;
            } catch (ClassNotFoundException e1) {
            }

            boolean hasBurstFragment = false;
            try {
                Thread.currentThread().getContextClassLoader().loadClass("org.jer.app.ui.DiscloseNoTopFragment");
                hasBurstFragment = true;
            } catch (ClassNotFoundException e1) {
            }

            // iterator.remove is used so entries can be dropped while iterating. isShow == 2
            // removes a category regardless of modules; any category matching no predicate is
            // kept.
            while (iterator.hasNext()) {
                PCategory.Category category = iterator.next();
                if (category.isShow == 2) {
                    iterator.remove();
                    continue;
                }
                if (isLiveFuc(category) && !hasLoadedLiveFragment) {
                    iterator.remove();
                    continue;
                }
                if (isMatrix(category) && !hasLoadedMatrixFollowFragment) {
                    iterator.remove();
                    continue;
                }
                if (isShortVideo(category) && !hasLoadedMatrixShortVideo) {
                    iterator.remove();
                    continue;
                }
                if (isTvRadio(category) && !hasLoadedTvRadio) {
                    iterator.remove();
                    continue;
                }
                if (isMatrixAreaOrClass(category) && !hasLoadedMatrixChannelManagerFragment) {
                    iterator.remove();
                    continue;
                }
                if (isPolitics(category) && !hasLoadedMainfragment) {
                    iterator.remove();
                    continue;
                }
                if (isBurst(category) && !hasBurstFragment) {
                    iterator.remove();
                    continue;
                }
                if (isQuestion(category) && !hasLoadedQuestionFragment) {
                    iterator.remove();
                    continue;
                }
            }
        }
        // The filtered server list is saved first. The caller then receives the cached user
        // channel list, not the filtered list, so the user's own selection and order from
        // ChannelUtils decide the tabs.
        ChannelUtils.saveAllChannel(getActivity(), pCategory.categoryList);
        return getCategoryFormCache();
    }

    /**
     * 是否是动态栏目
     */
    private boolean isLiveFuc(PCategory.Category category) {
        // Each type predicate below matches only when isOther is 1 and typeName equals one of its
        // listed names; here those are the six live, radio, tv, waterfall and video types.
        String typeName = category.typeName;
        return category.isOther == 1 && ("live".equals(typeName) || "radio".equals(typeName) || "tv".equals(typeName)
                || "waterfall_yj".equals(typeName) || "waterfall_zj".equals(typeName) || "video".equals(typeName));
    }

    /**
     * 是否是矩阵关注/推荐栏目
     */
    private boolean isMatrix(PCategory.Category category) {
        String typeName = category.typeName;
        return category.isOther == 1 && ("matrixFollow".equals(typeName) || "matrixRecommend".equals(typeName));
    }

    /**
     * 是否是短视频栏目
     */
    private boolean isShortVideo(PCategory.Category category) {
        String typeName = category.typeName;
        return category.isOther == 1 && "matrixShortVideo".equals(typeName);
    }

    /**
     * 是否是矩阵地区/分类栏目
     */
    private boolean isMatrixAreaOrClass(PCategory.Category category) {
        String typeName = category.typeName;
        return category.isOther == 1 && ("matrixAreaPlate".equals(typeName) || "matrixClassPlate".equals(typeName));
    }

    /**
     * 是否是电台电视栏目
     */
    private boolean isTvRadio(PCategory.Category category) {
        String typeName = category.typeName;
        return category.isOther == 1 && ("originalTv".equals(typeName) || "originalRadio".equals(typeName));
    }

    /**
     * 是否是问政栏目
     */
    private boolean isPolitics(PCategory.Category category) {
        String typeName = category.typeName;
        return category.isOther == 1 && ("newPolitics".equals(typeName) || "politics".equals(typeName));
    }

    /**
     * Matches question categories, which preHandleCategory drops when the submit-question class
     * cannot be loaded.
     */
    private boolean isQuestion(PCategory.Category category) {
        String typeName = category.typeName;
        return category.isOther == 1 && "question".equals(typeName);
    }

    /**
     * Matches burst categories, which preHandleCategory drops when the burst page class cannot be
     * loaded.
     */
    private boolean isBurst(PCategory.Category category) {
        String typeName = category.typeName;
        return category.isOther == 1 && "burst".equals(typeName);
    }

    @Override
    public void onPause() {
        // Posts the "stop_tv_original" event before pausing. Because uploadMenu accepts any String
        // event, this fragment also receives the post and reloads the head menu.
        EventBus.getDefault().post("stop_tv_original");
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        // Unregisters the login listener, disposes pending requests and leaves EventBus before the
        // view is torn down, so no callback touches the released views.
        TMLoginManager.unregisterLoginChangeListener(mOnLoginListener);
        disposables.clear();
        EventBus.getDefault().unregister(this);

        super.onDestroyView();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void uploadMenu(String tag) {
        // The tag is ignored: every String event posted on the default EventBus reloads the head
        // menu.
        headView.loadMenu();
    }

    @Override
    public void onClick(View v) {
        // Reports the click to the auto tracker before dispatching by view id.
        AutoTrackerAgent.onViewClick(v);
        int id = v.getId();
        if (id == R.id.search) {
            startActivity(new Intent(getActivity(), TMNewsSearchActivity.class));
        } else if (id == R.id.manage) {
            //栏目编辑
            startActivityForResult(new Intent(getActivity(), TMNewsManage2Activity.class), REQUEST_CHANNEL);
        } else if (id == R.id.matrixa) {
            TMNewsNavigateActivity.navigate2Matrixa(getActivity());
        }
    }


    private void initIndicatorAndPager(@NonNull List<PCategory.Category> categoryList) {

        // Clamps the start page, e.g. with 5 categories a start of 7 becomes 0, and a start of -1
        // is raised to 0 by the next line.
        mStartIndex = mStartIndex < categoryList.size() ? mStartIndex : 0;
        mStartIndex = Math.max(mStartIndex, 0);
        // A new navigator is built on every call; refreshTitle edits the list held by the latest
        // one.
        pagerNavigator = new PagerNavigator(categoryList);
        CommonNavigator commonNavigator = new CommonNavigator(getContext());
        commonNavigator.setSkimOver(true);
        commonNavigator.setAdapter(pagerNavigator);

        // On a rebuild the existing adapter is reset and the pager goes to page 0, leaving the
        // caller to switch pages. The first build creates the adapter and opens at mStartIndex.
        if (mViewPager.getAdapter() instanceof TMNewsMainAdapter) {
            ((TMNewsMainAdapter) mViewPager.getAdapter()).resetData(categoryList);
            magicIndicator.setNavigator(commonNavigator);
            mViewPager.setCurrentItem(0);
        } else {
            TMNewsMainAdapter tmNewsMainAdapter = new TMNewsMainAdapter(getContext(),
                    getChildFragmentManager(), categoryList, "main");
            // Keeps up to 8 pages on each side of the current one alive, so nearby tabs do not
            // reload on every swipe.
            mViewPager.setOffscreenPageLimit(8);
            mViewPager.setAdapter(tmNewsMainAdapter);
            magicIndicator.setNavigator(commonNavigator);
            mViewPager.setCurrentItem(mStartIndex);
        }
        // A rebuild replaces the listener of the previous build instead of adding another.
        mViewPager.clearOnPageChangeListeners();
        // The indicator is not bound to the pager any other way, so each scroll, selection and
        // state change is forwarded by hand.
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                magicIndicator.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position) {

                //位置发生改变则停止所有视频播放
                if (ServerConfig.itemPlayerPlaying) {
                    // Any inline video still playing is released when the user moves to another
                    // page.
                    GSYVideoManager.releaseAllVideos();
                }

                magicIndicator.onPageSelected(position);


                boolean containsKey = haveColors.containsKey(position);

                // If the new page never recorded a tint while the header is tinted, the header
                // goes back to white and the default title bar.
                if(!containsKey&&isChangeHeadColor){
                    frameHeadMagic.setBackgroundColor(Color.WHITE);
                    CommonUtils.initTitleBar(getActivity(), titleContainer);
                    isChangeHeadColor = false;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                magicIndicator.onPageScrollStateChanged(state);
            }
        });
    }


    private List<PCategory.Category> getCategoryFormCache() {
        // Reads the user's channel list, passing mFixCount, and sets each category's fragmentName
        // via CategoryHelper. It runs on IO threads, from preHandleCategory and from
        // onActivityResult.
        ChannelWarp warp = ChannelUtils.getChannelWarp(getActivity(), mFixCount);
        List<PCategory.Category> categoryList = new ArrayList<>();
        for (PCategory.Category category : warp.myChannel) {
            category.fragmentName = CategoryHelper.getFragmentName(category);
            categoryList.add(category);
        }
        return categoryList;
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored.
        if (resultCode != Activity.RESULT_OK) return;
        if (requestCode == REQUEST_CHANNEL && data != null) {
            // "is_edited" means the channel list changed and must be rebuilt; "click_position"
            // defaults to -1, meaning no page was chosen.
            boolean isEdited = data.getBooleanExtra("is_edited", false);
            final int clickPosition = data.getIntExtra("click_position", -1);

            if (isEdited) {
                // The cache is read off the main thread. The tabs are rebuilt, and only then is
                // the chosen page opened, because the rebuild itself moves to page 0.
                Disposable subscribe = Observable.create((ObservableEmitter<List<PCategory.Category>> emitter) -> {
                    emitter.onNext(getCategoryFormCache());
                })
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(categoryList -> {
                            initIndicatorAndPager(categoryList);
                            switchPage(clickPosition);
                        });
                disposables.add(subscribe);
            } else {
                switchPage(clickPosition);
            }
        }
    }

    private void switchPage(int clickPosition) {
        // Negative positions, including the -1 default, leave the current page unchanged;
        // otherwise the jump is made without animation.
        if (clickPosition >= 0) {
            mViewPager.setCurrentItem(clickPosition, false);
        }
    }

    @Override
    public void scrollItem(int position, boolean smooth) {
        // Lets child pages move the main pager, optionally animated.
        mViewPager.setCurrentItem(position, smooth);
    }

    @Override
    public void refreshTitle(String title) {
        // Renames every regionalRecommend tab to the given title and redraws the tabs;
        // pagerNavigator exists only after initIndicatorAndPager has run.
        for (PCategory.Category category : pagerNavigator.categoryList) {
            if ("regionalRecommend".equals(category.typeName)) {
                category.plateName = title;
            }
        }
        pagerNavigator.notifyDataSetChanged();
    }

    public void changeHeadColor(String startColor, String endColor, float positionOffset, int plateId) {

        if (TextUtils.isEmpty(startColor)) {
            return;
        }

        // Colour strings shorter than 4 characters are ignored. Longer ones still go to
        // Color.parseColor, which throws on formats it cannot read.
        if (startColor.length() < 4) {
            return;
        }

        int currentItem = mViewPager.getCurrentItem();
        //没有颜色缓存时直接记录当前页
        if (haveColors.size() == 0) {
            haveColors.put(currentItem, plateId);
        } else {
            //当前页未记录时，只有该值未被其他页占用才记录，防止重复
            boolean notRecorded = haveColors.get(currentItem) == null;

            if(notRecorded){
                boolean contains = false;

                for(Map.Entry<Integer,Integer> entry:haveColors.entrySet()){
                    // Integer values are unboxed here, so plate ids are compared by value.
                    if(entry.getValue()==plateId){
                        contains=true;
                    }
                }

                if(!contains){
                    haveColors.put(currentItem, plateId);
                }
            }
        }

        boolean containsKey = haveColors.containsKey(currentItem);

        // The header is tinted only when the current page reports the same plate it recorded,
        // so calls from other pages cannot recolor it.
        if (containsKey&&haveColors.get(currentItem)==plateId) {

            // Marks the header as tinted, so the page listener can restore white on an unrecorded
            // page.
            isChangeHeadColor = true;

            // A missing end colour, or one equal to the start colour, gives a solid start colour.
            // Otherwise UIUtils.getCurrentColor blends the start and end colours by
            // positionOffset, and the header and title bar share the result.
            if (TextUtils.isEmpty(endColor) || endColor.equals("") || TextUtils.equals(startColor, endColor)) {
                frameHeadMagic.setBackgroundColor(Color.parseColor(startColor));
                CommonUtils.changeTitleBar(getActivity(), titleContainer, Color.parseColor(startColor));
            } else {
                int currentColor = UIUtils.getCurrentColor(positionOffset, Color.parseColor(startColor), Color.parseColor(endColor));
                frameHeadMagic.setBackgroundColor(currentColor);
                CommonUtils.changeTitleBar(getActivity(), titleContainer, currentColor);
            }
        }
    }

    @Override
    public boolean onBackPress() {
        // Back presses are handed to FragmentBackHelper, which decides whether this fragment
        // consumes them.
        return FragmentBackHelper.handleBackPress(this);
    }

    /**
     * Supplies the tab titles and the indicator for the CommonNavigator from the category list
     * passed in; refreshTitle edits that same list in place.
     */
    class PagerNavigator extends CommonNavigatorAdapter {
        private List<PCategory.Category> categoryList;

        PagerNavigator(List<PCategory.Category> categoryList) {
            this.categoryList = categoryList;
        }

        @Override
        public int getCount() {
            // A null list gives no tabs rather than an exception.
            if (categoryList == null) return 0;
            return categoryList.size();
        }

        @Override
        public IPagerTitleView getTitleView(Context context, final int index) {
            ColorTransitionPagerTitleView simplePagerTitleView;

            // Title style by flag: QingHai uses QinghaiPagerTitleView at 14dp, highlight uses
            // ChangeSizeTitleView at its own size, and otherwise a 16dp colour-transition title.
            // All of them are grey when unselected and themeColor when selected.
            if (isQingHai) {
                simplePagerTitleView = new QinghaiPagerTitleView(context);
                simplePagerTitleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
            } else if (isHighLight) {
                simplePagerTitleView = new ChangeSizeTitleView(context);
            } else {
                simplePagerTitleView = new ColorTransitionPagerTitleView(context);
                simplePagerTitleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
            }

            simplePagerTitleView.setNormalColor(Color.rgb(90, 90, 90));
            simplePagerTitleView.setSelectedColor(themeColor);
            if (mTypeface != null) {
                simplePagerTitleView.setTypeface(mTypeface);
            }

            if (isQingHai) {
                // The first character is set to 18dp (the span's dip flag is true) over the 14dp
                // base. The span covers index 0 to 1, so plateName must be non-empty here.
                SpannableString spannableString = new SpannableString(categoryList.get(index).plateName);
                spannableString.setSpan(new AbsoluteSizeSpan(18, true), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                simplePagerTitleView.setText(spannableString);
            } else {
                simplePagerTitleView.setText(categoryList.get(index).plateName);
            }

            simplePagerTitleView.setOnClickListener(v -> {
                // Tapping a tab selects its page with the pager's default smooth scroll.
                mViewPager.setCurrentItem(index);
            });


            return simplePagerTitleView;
        }

        @Override
        public IPagerIndicator getIndicator(Context context) {


            //只有线条显示的时候才显示，否则不显示
            if (showCurTabLine) {
                if (isQingHai) {
                    RightAngleIndicator indicator = new RightAngleIndicator(context);
                    indicator.setColors(themeColor);
                    return indicator;
                } else {
                    LinePagerIndicator indicator = new LinePagerIndicator(context);
                    indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                    indicator.setLineWidth(CommonUtils.dip2px(context, 20));
                    indicator.setLineHeight(CommonUtils.dip2px(context, 2));
                    indicator.setRoundRadius(CommonUtils.dip2px(context, 4));
                    indicator.setColors(themeColor);
                    return indicator;
                }
            }


            return null;
        }
    }
}

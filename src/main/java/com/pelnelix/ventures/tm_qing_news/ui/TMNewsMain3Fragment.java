/*
 * Shows the news home screen as a tab strip (MagicIndicator) above a ViewPager with one page per
 * category. Startup runs in a chain: onViewCreated reads the arguments and the stored base config,
 * and onActivityCreated fetches the app config on an io thread and copies its tab settings into
 * fields. Only then does loadData fetch the categories. These are filtered by which feature
 * modules exist, saved, read back from the channel cache, and handed to initIndicatorAndPager. The
 * inner PagerNavigator reads the shared style fields (isQingHai, isHighLight, showCurTabLine,
 * themeColor, mTypeface), so they must be set before the tab strip is built.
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
import com.pelnelix.ventures.tm_qing_news.config.ServerConfig;
import com.pelnelix.ventures.tm_qing_news.network.Api;
import com.pelnelix.ventures.tm_qing_news.pojo.AppConfig;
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

public class TMNewsMain3Fragment extends TMFragment implements TMNewsMainCallback {

    /**
     * Request code for the channel manager screen; onActivityResult only acts on results that
     * carry this code.
     */
    private static final int REQUEST_CHANNEL = 3;

    private MagicIndicator magicIndicator;

    private ViewPager mViewPager;
    private PagerNavigator pagerNavigator;

    private FrameLayout mFrameHead;
    private FrameLayout titleContainer;
    private FrameLayout manage;

    private FrameLayout frameHeadMagic;

    /**
     * Collects the Rx subscriptions started here so that onDestroyView can clear them all at once.
     */
    private Disposables disposables = new Disposables();

    /**
     * Zero-based index of the tab shown first. It is taken from the config's defaultIndex minus
     * one and clamped in initIndicatorAndPager.
     */
    private int mStartIndex;
    /**
     * Number of fixed channels from the app config. It is passed to the channel cache lookup and
     * decides whether the manage button is shown.
     */
    private int mFixCount = 0;
    private int themeColor;
    private Typeface mTypeface;

    /**
     * Request header map holding the base URL as "domain". It is attached to the fetched app
     * config before that config is saved.
     */
    private Map<String, Object> header = new HashMap<>();
    private boolean isHighLight = false;

    private boolean showCurTabLine;

    /**
     * Registered in onActivityCreated and unregistered in onDestroyView. A login refreshes the
     * tracking user; logout does nothing.
     */
    private TMLoginManager.OnLoginListener mOnLoginListener = new TMLoginManager.OnLoginListener() {
        @Override
        public void onLogin() {
            Track.setUser(getContext());
        }

        @Override
        public void onLogout() {

        }
    };

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.tm_qing_news_fragment_main3, container, false);
    }

    /**
     * Wires up the views and reads settings that do not need the network. The layout must contain
     * every id looked up here, or the later calls on these fields fail.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        if (getActivity() instanceof TitleChange) {
            ((TitleChange) getActivity()).hideTitle();
        }

        magicIndicator = view.findViewById(R.id.magic_indicator);
        mViewPager = view.findViewById(R.id.news_view_pager);

        mFrameHead = view.findViewById(R.id.frame_title_head);
        manage = view.findViewById(R.id.frame_manager);
        manage.setOnClickListener(this);
        frameHeadMagic = view.findViewById(R.id.frame_head_magic);
        titleContainer = view.findViewById(R.id.title_container);

        Bundle arguments = getArguments();
        // With no arguments, or no "plate_id" key, buildType stays 2. This value is sent as the
        // plate type in the category request.
        if (arguments != null) {
            buildType = arguments.getInt("plate_id", 2);
        }

        themeColor = ServerConfig.getThemeColor(view.getContext());
        titleContainer.setVisibility(View.GONE);
        String tmBaseConfig = TMSharedPUtil.getTMBaseConfigString(view.getContext());
        // Gson returns null for a null or empty string, so bottomConfig can be null. The next line
        // then throws, and the catch block leaves isQingHai false.
        BottomConfig bottomConfig = new Gson().fromJson(tmBaseConfig, BottomConfig.class);
        try {
            // Only the string "1" turns on the Qinghai style. A non-numeric value throws before
            // the line spacing below is read, so that spacing is skipped as well.
            isQingHai = Integer.parseInt(bottomConfig.isQingHai) == 1;
            // Spacing values below 1 are ignored and the shared ServerConfig default stays in
            // place.
            if (bottomConfig.textLineSpace >= 1f) {
                ServerConfig.textViewLineSpance = bottomConfig.textLineSpace;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (getContext() != null) {
            try {
                // If the font asset is missing or cannot be read, mTypeface stays null and the tab
                // titles keep the default typeface.
                mTypeface = Typeface.createFromAsset(getContext().getAssets(), "TitleFont.ttc");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        NewsUtils.initModule(getContext());
        header.put("domain", TMServerConfig.BASE_URL);
        TMLoginManager.registerLoginChangeListener(mOnLoginListener);

        // The config request runs first so that its index, fixed count and style flags are in the
        // fields before loadData builds the tabs.
        Disposable disposable = Api.getInstance().service
                .getAppConfig(1)
                .subscribeOn(Schedulers.io())
                .map(tResult -> {

                    // A response without data or config is passed through untouched, so every tab
                    // setting keeps its default (start index 0, fixed count 0, no highlight, no
                    // tab line).
                    if (tResult.data == null || tResult.data.config == null) {
                        Logger.e("app config error");
                        return tResult;
                    }
                    tResult.data.config.header = header;
                    AppConfiger.getInstance().saveConfig(getContext(), tResult.data.config);
                    if (!TextUtils.isEmpty(tResult.data.config.saasDomain)) {
                        // The SaaS domain is replaced only when the config supplies a non-empty
                        // value.
                        TmOkClient.SAAS_V2 = tResult.data.config.saasDomain;
                    }
                    // defaultIndex counts from 1. For example, defaultIndex 3 gives mStartIndex 2,
                    // and defaultIndex 0 gives -1, which initIndicatorAndPager later raises to 0.
                    mStartIndex = tResult.data.config.defaultIndex - 1;
                    mFixCount = tResult.data.config.fixedCount;
                    isHighLight = tResult.data.config.plateHighlight;
                    showCurTabLine = tResult.data.config.showCurTabLine;
                    return tResult;
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(tResult -> {
                    loadData();
                }, e -> {
                    e.printStackTrace();
                    loadData();
                });
        disposables.add(disposable);
    }

    private void loadData() {
        Integer userId = ServerConfig.getUserId(getActivity());
        // A user id of 0 means nobody is logged in; it is sent to the category request as null
        // instead.
        if (userId == 0) {
            userId = null;
        }
        Disposable disposable = Api.getInstance().service
                .getCategory(userId, buildType)
                .subscribeOn(Schedulers.io())
                .map(this::preHandleCategory)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::initIndicatorAndPager, e -> {
                    e.printStackTrace();
                    ToastUtils.showToast(getActivity(), "获取分类失败，请检查网络");
                });
        disposables.add(disposable);
    }

    //对分类数据进行预处理
    private List<PCategory.Category> preHandleCategory(PCategory pCategory) {
        if (pCategory.categoryList != null) {
            boolean hasLiveFlag = false;
            // Each feature counts as present only if every class in its group loads. A single
            // ClassNotFoundException in a group leaves that group's flag false.
            ClassLoader classLoader = Thread.currentThread().getContextClassLoader();
            try {
                classLoader.loadClass("com.pelbelio.news.mobile.live_xm.LiveListFragment");
                classLoader.loadClass("com.pelbelio.news.mobile.live_xm.video.ui.VideoListFragment");
                classLoader.loadClass("com.pelbelio.news.mobile.live_xm.video.ui.WaterFallFragment");
                classLoader.loadClass("com.pelbelio.news.mobile.live_xm.video.ui.WaterFallRectangleFragment");
                hasLiveFlag = true;
            } catch (ClassNotFoundException ignore) {
            }

            boolean hasMatrixFlag = false;
            try {
                classLoader.loadClass("com.ixnevex.matrixnum.ui.MatrixFragment");
                hasMatrixFlag = true;
            } catch (ClassNotFoundException ignore) {
            }

            boolean hasShortVideoFlag = false;
            try {
                classLoader.loadClass("com.ixnevex.matrixnum.ui.ShortVideoListFragment");
                hasShortVideoFlag = true;
            } catch (ClassNotFoundException ignore) {
            }

            boolean hasTvRadioFlag = false;
            try {
                classLoader.loadClass("com.ixnevex.tvlive2.ui.TvShowDetailsFragment");
                classLoader.loadClass("com.ixnevex.tvlive2.ui.RadioDetailsNewFragment");
                hasTvRadioFlag = true;
            } catch (ClassNotFoundException ignore) {
            }

            boolean hasMatrixAreaClassFlag = false;
            try {
                classLoader.loadClass("com.ixnevex.matrixnum.ui.MediaChannelManagerFragment");
                classLoader.loadClass("com.ixnevex.matrixnum.ui.ClassChannelManagerFragment");
                hasMatrixAreaClassFlag = true;
            } catch (ClassNotFoundException ignore) {
            }

            boolean hasPoliticsFlag = false;
            try {
                classLoader.loadClass("com.example.pengpai.MainFragmentQingHai");
                classLoader.loadClass("com.example.pengpai.MainFragment");
                classLoader.loadClass("com.example.pengpai.SubmitAskPoliticsFragment");
                hasPoliticsFlag = true;
            } catch (ClassNotFoundException ignore) {
            }

            boolean hasBurstFlag = false;
            try {
                classLoader.loadClass("org.jer.app.ui.DiscloseNoTopFragment");
                hasBurstFlag = true;
            } catch (ClassNotFoundException ignore) {
            }


            // Removing through the iterator avoids the ConcurrentModificationException that
            // removing from the list inside a for-each would throw.
            Iterator<PCategory.Category> iterator = pCategory.categoryList.iterator();
            while (iterator.hasNext()) {
                PCategory.Category nextCategory = iterator.next();
                // A category with isShow 2 is dropped before any feature check.
                if (nextCategory.isShow == 2) {
                    iterator.remove();
                    continue;
                }
                // Each check below removes a category only when it belongs to a feature whose
                // classes failed to load. Categories of no known feature always stay.
                if (isLiveFuc(nextCategory) && !hasLiveFlag) {
                    iterator.remove();
                    continue;
                }
                if (isMatrix(nextCategory) && !hasMatrixFlag) {
                    iterator.remove();
                    continue;
                }
                if (isShortVideo(nextCategory) && !hasShortVideoFlag) {
                    iterator.remove();
                    continue;
                }
                if (isTvRadio(nextCategory) && !hasTvRadioFlag) {
                    iterator.remove();
                    continue;
                }
                if (isMatrixAreaOrClass(nextCategory) && !hasMatrixAreaClassFlag) {
                    iterator.remove();
                    continue;
                }
                if (isPolitics(nextCategory) && !hasPoliticsFlag) {
                    iterator.remove();
                    continue;
                }
                //删除爆料分类
                if (isBurst(nextCategory) && !hasBurstFlag) {
                    iterator.remove();
                    continue;
                }
            }
        }

        // The cache is read back instead of returning the filtered list directly, because
        // getCategoryFormCache gives the user's own channel selection and attaches fragment names.
        ChannelUtils.saveAllIntegratChannel(getActivity(), pCategory.categoryList);
        return getCategoryFormCache();
    }

    /**
     * True only for categories marked isOther 1 with type live, radio or tv. The other is* helpers
     * below follow the same pattern, each with its own type names.
     */
    private boolean isLiveFuc(PCategory.Category category) {
        String typeName = category.typeName;
        if (category.isOther == 1) {
            if ("live".equals(typeName)
                    || "radio".equals(typeName)
                    || "tv".equals(typeName)) {
                return true;
            }
        }
        return false;
    }

    private boolean isMatrix(PCategory.Category category) {
        String typeName = category.typeName;
        if (category.isOther == 1) {
            if ("matrixFollow".equals(typeName)
                    || "matrixRecommend".equals(typeName)) {
                return true;
            }
        }
        return false;
    }

    private boolean isShortVideo(PCategory.Category category) {
        String typeName = category.typeName;
        if (category.isOther == 1) {
            if ("matrixShortVideo".equals(typeName)) {
                return true;
            }
        }
        return false;
    }

    private boolean isMatrixAreaOrClass(PCategory.Category category) {
        String typeName = category.typeName;
        if (category.isOther == 1) {
            if ("matrixAreaPlate".equals(typeName)
                    || "matrixClassPlate".equals(typeName)) {
                return true;
            }
        }
        return false;
    }

    private boolean isTvRadio(PCategory.Category category) {
        String typeName = category.typeName;
        if (category.isOther == 1) {
            if ("originalTv".equals(typeName)
                    || "originalRadio".equals(typeName)) {
                return true;
            }
        }
        return false;
    }

    private boolean isPolitics(PCategory.Category category) {
        String typeName = category.typeName;
        if (category.isOther == 1) {
            if ("newPolitics".equals(typeName) ||
                    "politics".equals(typeName) ||
                    "question".equals(typeName)) {
                return true;
            }
        }
        return false;
    }

    //爆料分类
    private boolean isBurst(PCategory.Category category) {
        String typeName = category.typeName;
        if (category.isOther == 1) {
            if ("burst".equals(typeName)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onPause() {
        //停止特殊流媒体播放
        EventBus.getDefault().post("stop_tv_original");
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        // Pairs with the registration in onActivityCreated, so the login listener does not keep
        // this fragment reachable after its views are gone.
        TMLoginManager.unregisterLoginChangeListener(mOnLoginListener);
        // Clearing here keeps the request callbacks from touching the released views after this
        // point.
        disposables.clear();
        super.onDestroyView();
    }

    @Override
    public void onClick(View v) {
        AutoTrackerAgent.onViewClick(v);
        int id = v.getId();
        // Of these ids, the code shown here registers this fragment as a click listener only on
        // frame_manager.
        if (id == R.id.search) {
            Intent intent = new Intent(getActivity(), TMNewsSearchActivity.class);
            startActivity(intent);
        } else if (id == R.id.frame_manager) {
            Intent intent1 = new Intent(getActivity(), TMNewsManage2Activity.class);
            // "Integrat" selects the integrated channel list in the manager screen. The result
            // comes back in onActivityResult with REQUEST_CHANNEL.
            intent1.putExtra("type", "Integrat");
            startActivityForResult(intent1, REQUEST_CHANNEL);
        } else if (id == R.id.matrixa) {
            TMNewsNavigateActivity.navigate2Matrixa(getActivity());
        }
    }

    /**
     * Called on the first load and again after the channel list is edited. It rebuilds the tab
     * strip each time but reuses the pager adapter once one exists.
     */
    private void initIndicatorAndPager(@NonNull List<PCategory.Category> categoryList) {
        // When the fixed channels cover the whole list, there is nothing to rearrange, so the
        // manage button is hidden. For example, fixedCount 5 with 5 categories hides it.
        if (mFixCount >= categoryList.size()) {
            manage.setVisibility(View.GONE);
        } else {
            manage.setVisibility(View.VISIBLE);
        }
        // An index past the end falls back to 0, and the next line raises a negative index to 0.
        // For example, with 2 tabs, an index of 2 becomes 0 and an index of -1 becomes 0.
        mStartIndex = mStartIndex < categoryList.size() ? mStartIndex : 0;
        mStartIndex = Math.max(mStartIndex, 0);

        pagerNavigator = new PagerNavigator(categoryList);

        CommonNavigator commonNavigator = new CommonNavigator(getContext());
        commonNavigator.setSkimOver(true);
        commonNavigator.setAdapter(pagerNavigator);

        // An existing adapter means this is a rebuild after editing. The data is swapped in place
        // and the pager returns to page 0; onActivityResult then switches to the clicked page, if
        // any.
        if (mViewPager.getAdapter() instanceof TMNewsMainAdapter) {
            ((TMNewsMainAdapter) mViewPager.getAdapter()).resetData(categoryList);
            magicIndicator.setNavigator(commonNavigator);
            mViewPager.setCurrentItem(0);
        } else {
            TMNewsMainAdapter adapter = new TMNewsMainAdapter(getContext(), getChildFragmentManager(), categoryList);
            // Keeps up to 8 pages on each side of the current page alive, so switching between
            // nearby tabs does not recreate their fragments.
            mViewPager.setOffscreenPageLimit(8);
            mViewPager.setAdapter(adapter);
            magicIndicator.setNavigator(commonNavigator);
            mViewPager.setCurrentItem(mStartIndex);
        }
        // A rebuild replaces the listener of the previous build instead of adding another.
        mViewPager.clearOnPageChangeListeners();
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                magicIndicator.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                //页面切换时释放正在播放的视频
                if (ServerConfig.itemPlayerPlaying) {
                    GSYVideoManager.releaseAllVideos();
                }
                magicIndicator.onPageSelected(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                magicIndicator.onPageScrollStateChanged(state);
            }
        });
    }

    /**
     * The returned list is new, but it holds the same category objects as the cached wrapper. Each
     * one gets its fragment name here, before the adapter uses it.
     */
    private List<PCategory.Category> getCategoryFormCache() {
        ChannelWarp channelWarp = ChannelUtils.getIntegratChannelWarp(getActivity(), mFixCount);
        List<PCategory.Category> result = new ArrayList<>();
        for (PCategory.Category category : channelWarp.myChannel) {
            category.fragmentName = CategoryHelper.getFragmentName(category);
            result.add(category);
        }
        return result;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        // Results without data, and results not in RESULT_OK, are ignored. The default of -1 for
        // click_position means no page switch.
        if (requestCode == REQUEST_CHANNEL && data != null) {
            boolean isEdited = data.getBooleanExtra("is_edited", false);
            final int clickPosition = data.getIntExtra("click_position", -1);
            if (isEdited) {
                // The cache is read on an io thread. The pager is rebuilt before switchPage so
                // that the clicked position refers to the new channel order.
                Disposable disposable = Observable.<List<PCategory.Category>>create(e -> e.onNext(getCategoryFormCache()))
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(integratChannels -> {
                            initIndicatorAndPager(integratChannels);
                            switchPage(clickPosition);
                        });
                disposables.add(disposable);
            } else {
                switchPage(clickPosition);
            }
        }
    }

    private void switchPage(int clickPosition) {
        if (clickPosition >= 0) {
            // Jumps without animation to the page chosen in the manager screen.
            mViewPager.setCurrentItem(clickPosition, false);
        }
    }

    @Override
    public void scrollItem(int position, boolean smoothScroll) {
        mViewPager.setCurrentItem(position, smoothScroll);
    }

    @Override
    public void refreshTitle(String title) {
        // Every category of type regionalRecommend is renamed; the tab strip then redraws its
        // titles from the same list.
        for (PCategory.Category category : pagerNavigator.categoryList) {
            if ("regionalRecommend".equals(category.typeName)) {
                category.plateName = title;
            }
        }
        pagerNavigator.notifyDataSetChanged();
    }

    @Override
    public boolean onBackPress() {
        return FragmentBackHelper.handleBackPress(this);
    }

    /**
     * Set from the stored base config in onViewCreated. It selects the Qinghai title and indicator
     * styles in PagerNavigator.
     */
    private boolean isQingHai = false;
    /**
     * Plate type for the category request. It defaults to 2 unless the "plate_id" argument
     * overrides it.
     */
    private Integer buildType = 2;

//========================================
//          PagerNavigator
//========================================

    class PagerNavigator extends CommonNavigatorAdapter {

        /**
         * The same list instance that the pager adapter receives in initIndicatorAndPager, so
         * refreshTitle changes both the tabs and the pages.
         */
        private List<PCategory.Category> categoryList;

        PagerNavigator(List<PCategory.Category> categoryList) {
            this.categoryList = categoryList;
        }

        @Override
        public int getCount() {
            return categoryList == null ? 0 : categoryList.size();
        }

        @Override
        public IPagerTitleView getTitleView(Context context, final int i) {
            ColorTransitionPagerTitleView colorTransitionPagerTitleView;
            if (isQingHai) {
                colorTransitionPagerTitleView = new QinghaiPagerTitleView(context);
                colorTransitionPagerTitleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
            } else if (isHighLight) {
                colorTransitionPagerTitleView = new ChangeSizeTitleView(context);
            } else {
                colorTransitionPagerTitleView = new ColorTransitionPagerTitleView(context);
                colorTransitionPagerTitleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
            }
            colorTransitionPagerTitleView.setNormalColor(Color.rgb(90, 90, 90));
            colorTransitionPagerTitleView.setSelectedColor(themeColor);
            if (mTypeface != null) {
                colorTransitionPagerTitleView.setTypeface(mTypeface);
            }
            // 青海样式：首字放大
            if (isQingHai && !TextUtils.isEmpty(categoryList.get(i).plateName)) {
                SpannableString spannableString = new SpannableString(categoryList.get(i).plateName);
                // Enlarges only the first character, to 18dp, because the span covers the range 0
                // to 1 and the true flag makes the size dip-based. The empty-name check above
                // keeps this range valid.
                spannableString.setSpan(new AbsoluteSizeSpan(18, true), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                colorTransitionPagerTitleView.setText(spannableString);
            } else {
                colorTransitionPagerTitleView.setText(categoryList.get(i).plateName);
            }
            // A tap on a title jumps to the matching page with the default smooth scroll.
            colorTransitionPagerTitleView.setOnClickListener(v -> mViewPager.setCurrentItem(i));
            return colorTransitionPagerTitleView;
        }

        @Override
        public IPagerIndicator getIndicator(Context context) {
            if (showCurTabLine) {
                if (isQingHai) {
                    RightAngleIndicator rightAngleIndicator = new RightAngleIndicator(context);
                    rightAngleIndicator.setColors(themeColor);
                    return rightAngleIndicator;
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

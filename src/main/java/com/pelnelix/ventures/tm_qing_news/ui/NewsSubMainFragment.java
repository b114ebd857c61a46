/*
 * Shows a horizontal title strip over a ViewPager of news categories, built from a JSON array of
 * categories passed as the "category_list" argument. onViewCreated parses that array, drops
 * categories that are hidden or whose feature fragment class cannot be loaded, and stamps each
 * remaining one with its fragment name. With four or fewer left, it first computes per-title
 * margins into marginRespList so the titles spread across the screen. Either way,
 * initIndicatorAndPager builds the pager adapter and a PagerNavigator, whose title views read
 * marginRespList, themeColor and the category list. A page listener passes pager motion to the
 * MagicIndicator and releases playing videos when the page changes.
 */
package com.pelnelix.ventures.tm_qing_news.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.pelnelix.ventures.base.TMFragment;
import com.pelnelix.ventures.tm_qing_news.R;
import com.pelnelix.ventures.tm_qing_news.adapter.TMNewsMainAdapter;
import com.pelnelix.ventures.tm_qing_news.callback.TMNewsMainCallback;
import com.pelnelix.ventures.tm_qing_news.common.CategoryHelper;
import com.pelnelix.ventures.tm_qing_news.common.NewsUtils;
import com.pelnelix.ventures.tm_qing_news.common.UIUtils;
import com.pelnelix.ventures.tm_qing_news.config.ServerConfig;
import com.pelnelix.ventures.tm_qing_news.pojo.IndicatorMarginResp;
import com.pelnelix.ventures.tm_qing_news.pojo.PCategory;
import com.pelnelix.ventures.tm_qing_news.web.FragmentBackHelper;
import com.pelnelix.ventures.tm_qing_news.widget.NewsTagTitleView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;

import org.greenrobot.eventbus.EventBus;

public class NewsSubMainFragment extends TMFragment implements TMNewsMainCallback {

    /**
     * Argument key under which the category JSON array is passed; onViewCreated reads the same
     * literal key.
     */
    public static final String CATEGORY_LIST = "category_list";

    /**
     * Margins for each title, index-aligned with the category list. It is filled only in the
     * four-or-fewer path and only when the titles leave free width; otherwise the title views
     * receive it empty.
     */
    private List<IndicatorMarginResp> marginRespList = new ArrayList<>();
    private boolean openAverage;
    private MagicIndicator magicIndicator;
    private ViewPager mViewPager;
    private PagerNavigator pagerNavigator;
    private int themeColor;
    private Typeface mTypeface;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.tm_qing_news_fragment_sub_main,container,false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        magicIndicator = view.findViewById(R.id.magic_indicator);
        mViewPager = view.findViewById(R.id.news_view_pager);

        // themeColor is read before loadCategory because attaching the navigator there creates the
        // title views, which take this color.
        themeColor = ServerConfig.getThemeColor(view.getContext());
        Bundle bundle = getArguments();
        // Without arguments nothing is built and the pager stays without an adapter.
        if(bundle != null){
            loadCategory(bundle.getString("category_list"));
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Context context = getContext();
        // A missing or unreadable font asset is swallowed, leaving mTypeface null.
        try {
            if (context != null) {
                mTypeface = Typeface.createFromAsset(getContext().getAssets(), "TitleFont.ttc");
            }
        }catch (Exception e){
        }
    }

    /**
     * Parses the category array, filters it and picks the layout path. Any exception from parsing
     * or building is caught and printed, so a malformed argument leaves the screen empty instead
     * of crashing.
     */
    private void loadCategory(String categoryStrings){
        if(TextUtils.isEmpty(categoryStrings)) return;
        try {
            List<PCategory.Category> list = new ArrayList<>(Arrays.asList(new Gson().fromJson(categoryStrings,PCategory.Category[].class)));
            // The emptiness check runs before filtering, so a list emptied by the filters below
            // still goes on to the margin path with no titles.
            if(list.isEmpty()) return;

            boolean liveUse = true;
            boolean matrixUse = true;
            boolean shortVideo = true;

            // Each probe asks the context class loader for a feature fragment class; a
            // ClassNotFoundException marks that feature absent so its categories are removed
            // below.
            try {
                Thread.currentThread().getContextClassLoader().loadClass("com.pelbelio.news.mobile.live_xm.LiveListFragment");
            } catch (ClassNotFoundException e) {
                liveUse = false;
            }

            try {
                Thread.currentThread().getContextClassLoader().loadClass("com.ixnevex.matrixnum.ui.MatrixFragment");
            } catch (ClassNotFoundException e) {
                matrixUse = false;
            }

            try {
                Thread.currentThread().getContextClassLoader().loadClass("com.ixnevex.matrixnum.ui.ShortVideoListFragment");
            } catch (ClassNotFoundException e) {
                shortVideo = false;
            }

            // The iterator's remove drops entries while walking the list. Categories with isShow
            // equal to 2 are always removed. The other checks remove a category only when
            // NewsUtils tags it as live, matrix or short video and the matching class was not
            // found.
            Iterator<PCategory.Category> it = list.iterator();
            while (it.hasNext()) {
                PCategory.Category c = it.next();
                if (c.isShow == 2) {
                    it.remove();
                    continue;
                }
                if(NewsUtils.isLiveFuc(c) && !liveUse){
                    it.remove();
                    continue;
                }
                if(NewsUtils.isMatrix(c) && !matrixUse){
                    it.remove();
                    continue;
                }

                if(NewsUtils.isShortVideo(c) && !shortVideo){
                    it.remove();
                    continue;
                }

                // Only categories that pass every check reach this line and get a fragmentName.
                c.fragmentName = CategoryHelper.getFragmentName(c);
            }

            // Up to four titles are spread evenly with computed margins; more titles use the plain
            // navigator with no margin entries.
            if (list.size() <= 4) {
                openAverage = true;
                initIndicatorMargin(list);
            }else{
                initIndicatorAndPager(list);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onPause() {
        // Any subscriber to String events on the default bus receives this on every pause.
        EventBus.getDefault().post("stop_tv_original");
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();


    }

    /**
     * Measures every title at 18dp with a Paint, adds 5dp padding to each, and splits the leftover
     * screen width into margins. Example: a 1080px screen at 3px per dp with three titles
     * measuring 108px gives a total of 3 × (108 + 15) = 369. The blank width is then 711 and
     * averageMargin is 711 / 4 = 177. The first title gets 177 left and 88 right, the middle one
     * 88 and 88, and the last 88 left and 177 right.
     */
    private void initIndicatorMargin(@NonNull List<PCategory.Category> list){
        int screenWidth = UIUtils.getWindowWidth(getContext());
        int padding = UIUtils.dip2px(getContext(), 5);
        int textSize = UIUtils.dip2px(getContext(), 18);
        Paint paint =new Paint();
        paint.setTextSize(textSize);
        int totalTextWidth = 0;
        int excessCharCount = 0;
        for (PCategory.Category category : list) {
            totalTextWidth += (int)paint.measureText(category.plateName) + padding;
            // Each character past four adds to excessCharCount. For a six-letter and a five-letter
            // title the count is 3, so every margin in the multi-title case grows by dip2px of 3 ×
            // 0.6 = 1.8dp.
            if(category.plateName.length() > 4){
                excessCharCount += category.plateName.length() - 4;
            }
        }
        int blankWidth = screenWidth - totalTextWidth;

        // When the titles fill or overflow the screen, no margins are recorded and the navigator
        // is still built below.
        if(blankWidth > 0){
            //加1，给两边分别预留间距
            int averageMargin = blankWidth / (list.size() + 1);
            for (int i = 0; i < list.size(); i++) {
                IndicatorMarginResp respData = new IndicatorMarginResp();
                // A single title gets the full average on both sides, which centres it.
                if(list.size() == 1){
                    //只有一个标题
                    respData.leftMargin = respData.rightMargin = averageMargin;
                }else{
                    //多个标题
                    int excessMargin = UIUtils.dip2px(getContext(),excessCharCount * 0.6f);
                    if(i == 0){
                        //最左侧
                        respData.leftMargin = averageMargin + excessMargin;
                        respData.rightMargin = averageMargin / 2 + excessMargin;
                    }else if(i == list.size() - 1){
                        //最后
                        respData.leftMargin = excessMargin + averageMargin / 2;
                        respData.rightMargin = averageMargin;
                    }else{
                        //中间
                        respData.leftMargin = respData.rightMargin = excessMargin + averageMargin / 2;
                    }
                }
                marginRespList.add(respData);
            }
        }

        // Runs after the margins are recorded because the title views read marginRespList when
        // they are created.
        initIndicatorAndPager(list);
    }

    /**
     * Builds a fresh PagerNavigator over the list. It then either reuses the pager's existing
     * adapter, resetting its data and returning to the first page, or creates a new adapter on the
     * child fragment manager.
     */
    private void initIndicatorAndPager(@NonNull List<PCategory.Category> list) {
        pagerNavigator = new PagerNavigator(list);
        CommonNavigator commonNavigator = new CommonNavigator(getContext());
        commonNavigator.setSkimOver(true);
        commonNavigator.setAdapter(pagerNavigator);
        if(mViewPager.getAdapter() instanceof TMNewsMainAdapter){
            ((TMNewsMainAdapter)mViewPager.getAdapter()).resetData(list);
            magicIndicator.setNavigator(commonNavigator);
            mViewPager.setCurrentItem(0);
        }else{
            TMNewsMainAdapter tmNewsMainAdapter = new TMNewsMainAdapter(getContext(),getChildFragmentManager(), list);
            // Keeps up to eight pages on each side of the current one alive, so swiping back does
            // not recreate their fragments.
            mViewPager.setOffscreenPageLimit(8);
            mViewPager.setAdapter(tmNewsMainAdapter);
            magicIndicator.setNavigator(commonNavigator);
        }
        // This listener links the pager to the MagicIndicator: each scroll, selection and state
        // event is passed on so the titles follow the swipe.
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                magicIndicator.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                //切换页面时释放正在播放的视频
                if(ServerConfig.itemPlayerPlaying){
                    // ServerConfig.itemPlayerPlaying is a shared flag; when it is set, every GSY
                    // video is released before the indicator is told of the new page.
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

    @Override
    public void scrollItem(int position, boolean smoothScroll) {
        // Callback entry that lets other code move the pager; with smoothScroll false the pager
        // jumps without animation.
        mViewPager.setCurrentItem(position,smoothScroll);
    }

    @Override
    public void refreshTitle(String notificationTitle) {
        // Renames every category whose typeName is "regionalRecommend" in the list the navigator
        // holds. notifyDataSetChanged then rebuilds the titles with the new text.
        for (PCategory.Category category : pagerNavigator.categoryList) {
            //更新区域推荐栏目的标题
            if("regionalRecommend".equals(category.typeName)){
                category.plateName = notificationTitle;
            }
        }
        pagerNavigator.notifyDataSetChanged();
    }

    @Override
    public boolean onBackPress() {
        // Back presses are delegated to FragmentBackHelper, and its result tells the caller
        // whether the press was consumed.
        return FragmentBackHelper.handleBackPress(this);
    }

    class PagerNavigator extends CommonNavigatorAdapter{

        private final List<PCategory.Category> categoryList;
        PagerNavigator(List<PCategory.Category> list){
            categoryList = list;
        }

        @Override
        public int getCount() {
            // A null list counts as zero titles.
            if(categoryList == null) return 0;
            return categoryList.size();
        }

        @Override
        public IPagerTitleView getTitleView(Context context, final int index) {
            SimplePagerTitleView innerTitleView = new SimplePagerTitleView(context);
            innerTitleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP,14);
            innerTitleView.setSelectedColor(Color.WHITE);
            innerTitleView.setNormalColor(0xff9b9b9b);
            innerTitleView.setText(categoryList.get(index).plateName);
            // The plain title view is wrapped in a NewsTagTitleView that gets the shared margin
            // list, its own index and the theme color. Clicking it selects the matching page,
            // which the page listener then reports back to the indicator.
            NewsTagTitleView magicTagTitleView = new NewsTagTitleView(context,marginRespList,index);
            magicTagTitleView.setThemeColor(themeColor);
            magicTagTitleView.setInnerTitleView(innerTitleView);
            magicTagTitleView.setOnClickListener(v -> {
                mViewPager.setCurrentItem(index);
            });
            return magicTagTitleView;
        }

        @Override
        public IPagerIndicator getIndicator(Context context) {
            // Returns no indicator, so the strip draws only the title views.
            return null;
        }
    }
}

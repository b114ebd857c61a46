/*
 * Shows news tags as swipeable pages with a scrolling tab strip above them. onCreate sets up the
 * views and then requests the tag list. When the list arrives on the main thread, it feeds both
 * the PagerNavigator tab titles and the TagPageAdapter pages. ViewPagerHelper binds the two, and
 * the pager opens on the tag whose showName matches the "tag_name" extra. Requests are held in
 * disposables and disposed in onDestroy.
 */
package com.pelnelix.ventures.tm_qing_news.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.pelnelix.ventures.base.TMActivity;
import com.pelnelix.ventures.tm_qing_news.R;
import com.pelnelix.ventures.tm_qing_news.adapter.TagPageAdapter;
import com.pelnelix.ventures.tm_qing_news.common.CommonUtils;
import com.pelnelix.ventures.tm_qing_news.common.Disposables;
import com.pelnelix.ventures.tm_qing_news.common.FontUtils;
import com.pelnelix.ventures.tm_qing_news.config.ServerConfig;
import com.pelnelix.ventures.tm_qing_news.network.Api;
import com.pelnelix.ventures.tm_qing_news.pojo.NewsTag;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.UIUtil;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;

public class TagListActivity extends TMActivity {

    /**
     * The tag name given here selects the page shown first; a name not found in the list opens the
     * first page.
     */
    public static void start(Context context, String currentTag) {
        Intent intent = new Intent(context, TagListActivity.class);
        intent.putExtra("tag_name", currentTag);
        context.startActivity(intent);
    }

    private ViewPager mViewPager;
    private MagicIndicator magicIndicator;
    /**
     * Colour of the selected tab title, from ServerConfig. initViews reads it before any title
     * view is created.
     */
    private int themeColor;
    private Disposables disposables = new Disposables();
    private Typeface mTypeface;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tm_qing_news_activity_tag_list);

        // A missing intent or extra gives null, which keeps the first tab selected.
        String name = getIntent() == null ? null : getIntent().getStringExtra("tag_name");

        initViews();
        loadTag(name);
    }

    private void initViews() {
        View titleContainer = findViewById(R.id.title_container);
        ImageView back = findViewById(R.id.back);
        mViewPager = findViewById(R.id.news_view_pager);
        magicIndicator = findViewById(R.id.magic_indicator);
        findViewById(R.id.back).setOnClickListener(v -> {
            onBackPressed();
        });

        themeColor = ServerConfig.getThemeColor(this);

        CommonUtils.initTitleBar(this, titleContainer);
        CommonUtils.setImageColor(back);

        mTypeface = FontUtils.getIndicatorTypeFace(this);
    }

    private void loadTag(final String currentName) {
        // A failed request only prints the stack trace, leaving the pager and the tabs empty.
        Disposable disposable = Api.getInstance().service.getNewsTagList()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(tResult -> {
                    initIndicatorAndPager(tResult.data, currentName);
                }, Throwable::printStackTrace);

        disposables.add(disposable);
    }

    @Override
    protected void onDestroy() {
        disposables.clear();
        super.onDestroy();
    }

    private void initIndicatorAndPager(List<NewsTag> data, String currentName) {
        // Default selection when currentName is empty or matches no tag.
        int currentItem = 0;
        if (data == null) {
            // Null data leaves both the indicator and the pager without adapters.
            return;
        }

        if (!TextUtils.isEmpty(currentName)) {
            // The first match wins: with showNames [A, B, B] and currentName B, the pager opens at
            // index 1.
            for (int i = 0; i < data.size(); i++) {
                if (TextUtils.equals(currentName, data.get(i).showName)) {
                    currentItem = i;
                    break;
                }
            }
        }

        PagerNavigator pagerNavigator = new PagerNavigator(data);
        CommonNavigator commonNavigator = new CommonNavigator(TagListActivity.this);
        commonNavigator.setSkimOver(true);

        commonNavigator.setAdapter(pagerNavigator);

        TagPageAdapter pagerAdapter = new TagPageAdapter(getSupportFragmentManager(), data);
        // Keeps up to 8 pages on either side of the current one, instead of destroying them as the
        // user swipes.
        mViewPager.setOffscreenPageLimit(8);
        mViewPager.setAdapter(pagerAdapter);

        magicIndicator.setNavigator(commonNavigator);
        LinearLayout titleContainer = commonNavigator.getTitleContainer(); // must after setNavigator
        // Draws the divider drawable between tab titles, inset 13dp at the top and bottom.
        titleContainer.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
        titleContainer.setDividerPadding(UIUtil.dip2px(this, 13));
        titleContainer.setDividerDrawable(getDrawable(R.drawable.divider_splitter));
        ViewPagerHelper.bind(magicIndicator, mViewPager);

        // Set after binding, so the tab strip follows the pager to the chosen page.
        mViewPager.setCurrentItem(currentItem);
    }

    /**
     * Supplies one colour-changing title per tag. It reads mTypeface and themeColor from the
     * activity, so it must be created after initViews.
     */
    class PagerNavigator extends CommonNavigatorAdapter {
        private List<NewsTag> mTagList;

        PagerNavigator(List<NewsTag> tagList) {
            mTagList = tagList;
        }

        @Override
        public int getCount() {
            // A null list counts as no tabs.
            return mTagList == null ? 0 : mTagList.size();
        }

        @Override
        public IPagerTitleView getTitleView(Context context, final int index) {
            ColorTransitionPagerTitleView simplePagerTitleView = new ColorTransitionPagerTitleView(context);
            simplePagerTitleView.setNormalColor(Color.parseColor("#797a7b"));
            simplePagerTitleView.setTextSize(16.0F);
            // Unselected titles are grey and the selected one takes themeColor. The default
            // typeface stays when FontUtils returned none.
            simplePagerTitleView.setSelectedColor(themeColor);
            if (mTypeface != null) {
                simplePagerTitleView.setTypeface(mTypeface);
            }
            simplePagerTitleView.setText(mTagList.get(index).showName);
            simplePagerTitleView.setOnClickListener(v -> {
                // Tapping a title moves the pager, and the pager binding then moves the tab
                // selection.
                TagListActivity.this.mViewPager.setCurrentItem(index);
            });
            return simplePagerTitleView;
        }

        @Override
        public IPagerIndicator getIndicator(Context context) {
            // No indicator is supplied; the selected tab shows only through its title colour.
            return null;
        }
    }
}

/*
 * Feeds a MagicIndicator CommonNavigator with one tab title per string in the category list and
 * one line indicator under the selected tab. Titles move between gray and the theme color as the
 * pager scrolls. Tapping a title moves the shared ViewPager to that page. The theme color is read
 * once at construction and used by both the titles and the indicator.
 */
package com.ixnevex.tvlive2.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.ViewPager;

import com.ixnevex.tmkit.dev.track2.AutoTrackerAgent;
import com.ixnevex.tvlive2.UITools;
import com.pelnelix.ventures.bean.utils.TMSharedPUtil;

import java.util.List;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;

public class PagerNavigator extends CommonNavigatorAdapter {

    private List<String> categoryList;
    private int indicatorHeight;
    private ViewPager viewPager;
    /**
     * Resolved once in the constructor, so every title and the indicator get the same color value.
     */
    private final int themeColor;

    public PagerNavigator(List<String> categoryList, ViewPager viewPager, int indicatorHeight) {
        this.categoryList = categoryList;
        this.viewPager = viewPager;
        this.indicatorHeight = indicatorHeight;
        // Color.parseColor throws IllegalArgumentException when the stored theme string is not a
        // color it recognises, so construction fails in that case.
        themeColor = Color.parseColor(TMSharedPUtil.getTMThemeColor(viewPager.getContext()));
    }

    @Override
    public int getCount() {
        // A null list gives zero tabs instead of a NullPointerException.
        if (categoryList == null) {
            return 0;
        }
        return categoryList.size();
    }

    @Override
    public IPagerTitleView getTitleView(Context context, int index) {
        ColorTransitionPagerTitleView simplePagerTitleView = new ColorTransitionPagerTitleView(context);
        simplePagerTitleView.setNormalColor(Color.rgb(90, 90, 90));
        simplePagerTitleView.setTextSize(16);
        simplePagerTitleView.setSelectedColor(themeColor);
        simplePagerTitleView.setText(categoryList.get(index));
        // The lambda captures index, so each title always jumps to the page it was created for.
        simplePagerTitleView.setOnClickListener(view -> {
            AutoTrackerAgent.onViewClick(view);
            viewPager.setCurrentItem(index);
        });
        return simplePagerTitleView;
    }

    @Override
    public IPagerIndicator getIndicator(Context context) {
        LinePagerIndicator indicator = new LinePagerIndicator(context);
        // With MODE_EXACTLY the line keeps the fixed width set on the next line instead of
        // following the title's width.
        indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
        indicator.setLineWidth(UITools.dip2px(context, 48));
        indicator.setLineHeight(UITools.dip2px(context, indicatorHeight));
        indicator.setRoundRadius(UITools.dip2px(context, 4));
        indicator.setColors(themeColor);
        return indicator;
    }
}

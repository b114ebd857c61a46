/*
 * Supplies the MagicIndicator navigator with one title view per entry in titles and a single
 * underline indicator. Each title's click moves the held ViewPager to the same index, so titles
 * and pages must line up position for position.
 */
package com.ixnevex.matrixnum.binder.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.ViewPager;

import com.ixnevex.matrixnum.config.ServerConfig;
import com.ixnevex.matrixnum.utils.UITools;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;

import java.util.List;

/**
 * The column titles of the community tab in the theme colour, with a line under the current one; a tap
 * pages to its column.
 */
public class PagerNavigator extends CommonNavigatorAdapter {
    /**
     * Held by reference, so getCount follows later changes to the caller's list.
     */
    private final List<String> titles;
    private final ViewPager viewPager;

    public PagerNavigator(List<String> titles, ViewPager viewPager) {
        this.titles = titles;
        this.viewPager = viewPager;
    }

    @Override
    public int getCount() {
        return titles.size();
    }

    @Override
    public IPagerTitleView getTitleView(Context context, int index) {
        ColorTransitionPagerTitleView titleView = new ColorTransitionPagerTitleView(context);
        // Unselected titles are a fixed grey. The selected colour is the theme colour, read from
        // ServerConfig on each call, and ColorTransitionPagerTitleView blends between the two
        // while paging.
        titleView.setNormalColor(Color.rgb(90, 90, 90));
        titleView.setSelectedColor(ServerConfig.getThemeColor(context));
        titleView.setText(titles.get(index));
        titleView.setOnClickListener(view -> viewPager.setCurrentItem(index));
        return titleView;
    }

    @Override
    public IPagerIndicator getIndicator(Context context) {
        LinePagerIndicator indicator = new LinePagerIndicator(context);
        // MODE_MATCH_EDGE makes the line span the full width of the selected title; its height is
        // 2 dp converted to pixels.
        indicator.setMode(LinePagerIndicator.MODE_MATCH_EDGE);
        indicator.setLineHeight(UITools.dip2px(context, 2));
        indicator.setColors(ServerConfig.getThemeColor(context));
        return indicator;
    }
}

/*
 * A pager title that grows from 15 dp to 18 dp as it becomes selected and shrinks back as it is
 * left, in step with the parent class's color transition.
 */
package com.pelnelix.ventures.tm_qing_news.widget;

import android.content.Context;
import android.util.TypedValue;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;

/**
 * 栏目高亮时的标题: 选中的标题由 15dp 变到 18dp, 颜色随之过渡
 */
public class ChangeSizeTitleView extends ColorTransitionPagerTitleView {
    private static final float NORMAL_SIZE = 15f, SELECTED_SIZE = 18f;

    public ChangeSizeTitleView(Context context) {
        super(context);
        setTextSize(TypedValue.COMPLEX_UNIT_DIP, NORMAL_SIZE);
    }

    @Override
    public void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight) {
        super.onLeave(index, totalCount, leavePercent, leftToRight);
        // Linear scale: leavePercent 0.5 gives 18 - 3 * 0.5 = 16.5 dp, and at 1 the title is back
        // to 15 dp.
        setTextSize(TypedValue.COMPLEX_UNIT_DIP, SELECTED_SIZE - (SELECTED_SIZE - NORMAL_SIZE) * leavePercent);
    }

    @Override
    public void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight) {
        super.onEnter(index, totalCount, enterPercent, leftToRight);
        // enterPercent 0.5 gives 15 + 3 * 0.5 = 16.5 dp, reaching 18 dp at 1.
        setTextSize(TypedValue.COMPLEX_UNIT_DIP, NORMAL_SIZE + (SELECTED_SIZE - NORMAL_SIZE) * enterPercent);
    }
}

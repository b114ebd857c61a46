/*
 * A color-transition title that also turns fake bold on when selected and off when deselected.
 */
package com.pelnelix.ventures.tm_qing_news.widget;

import android.content.Context;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;

/**
 * isQingHai 样式的标题: 选中的标题加粗
 */
public class QinghaiPagerTitleView extends ColorTransitionPagerTitleView {

    public QinghaiPagerTitleView(Context context) {
        super(context);
    }

    @Override
    public void onSelected(int index, int totalCount) {
        super.onSelected(index, totalCount);
        getPaint().setFakeBoldText(true);
        // Fake bold is a paint flag, not a text change, so the view must be invalidated to redraw.
        invalidate();
    }

    @Override
    public void onDeselected(int index, int totalCount) {
        super.onDeselected(index, totalCount);
        getPaint().setFakeBoldText(false);
        invalidate();
    }
}

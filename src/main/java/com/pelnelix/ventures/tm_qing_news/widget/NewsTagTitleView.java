/*
 * Wraps a SimplePagerTitleView so a tab gets per-index margins and a rounded background while
 * selected. setInnerTitleView must run before any indicator callback, because each callback
 * forwards to the inner title without a null check. Each instance owns one background drawable,
 * tinted through setThemeColor.
 */
package com.pelnelix.ventures.tm_qing_news.widget;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.widget.FrameLayout;

import com.pelnelix.ventures.tm_qing_news.pojo.IndicatorMarginResp;

import net.lucode.hackware.magicindicator.buildins.UIUtil;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;

import java.util.List;

/**
 * 子栏目的标签式标题: 包着一个标题, 左右间距取自 margins 的第 index 项, 选中时以主题色的圆角块为底
 */
public class NewsTagTitleView extends FrameLayout implements IPagerTitleView {
    private final List<IndicatorMarginResp> mMargins;
    private final int mIndex;
    private final GradientDrawable mSelectedBackground = new GradientDrawable();
    private SimplePagerTitleView mInnerTitleView;

    public NewsTagTitleView(Context context, List<IndicatorMarginResp> margins, int index) {
        super(context);
        mMargins = margins;
        mIndex = index;
        // A 14 dp radius is half the 28 dp title height, giving pill-shaped ends.
        mSelectedBackground.setCornerRadius(UIUtil.dip2px(context, 14));
    }

    public void setThemeColor(int color) {
        mSelectedBackground.setColor(color);
    }

    public void setInnerTitleView(SimplePagerTitleView innerTitleView) {
        mInnerTitleView = innerTitleView;
        // Removing earlier children makes a second call replace the inner title rather than stack
        // another one.
        removeAllViews();
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, UIUtil.dip2px(getContext(), 28), Gravity.CENTER);
        // An index past the end of the margins list keeps zero margins instead of throwing; the
        // margin values are applied as pixels.
        if (mIndex < mMargins.size()) {
            params.leftMargin = mMargins.get(mIndex).leftMargin;
            params.rightMargin = mMargins.get(mIndex).rightMargin;
        }
        addView(innerTitleView, params);
    }

    @Override
    public void onSelected(int index, int totalCount) {
        mInnerTitleView.onSelected(index, totalCount);
        // The same drawable is set on select and cleared on deselect, so only the selected tab
        // shows it, in whatever color setThemeColor last set.
        mInnerTitleView.setBackground(mSelectedBackground);
    }

    @Override
    public void onDeselected(int index, int totalCount) {
        mInnerTitleView.onDeselected(index, totalCount);
        mInnerTitleView.setBackground(null);
    }

    @Override
    public void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight) {
        // Progress callbacks pass straight through, so color transitions come from the inner
        // title.
        mInnerTitleView.onLeave(index, totalCount, leavePercent, leftToRight);
    }

    @Override
    public void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight) {
        mInnerTitleView.onEnter(index, totalCount, enterPercent, leftToRight);
    }
}

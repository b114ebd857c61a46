/*
 * A LinePagerIndicator preset to span the title's edges with a 3 dp line and square corners (round
 * radius 0).
 */
package com.pelnelix.ventures.tm_qing_news.widget;

import android.content.Context;

import net.lucode.hackware.magicindicator.buildins.UIUtil;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;

/**
 * isQingHai 样式的指示线: 与标题同宽的直角线条
 */
public class RightAngleIndicator extends LinePagerIndicator {

    public RightAngleIndicator(Context context) {
        super(context);
        setMode(MODE_MATCH_EDGE);
        setLineHeight(UIUtil.dip2px(context, 3));
        setRoundRadius(0);
    }
}

/*
 * Hands RoundTransformation the radius after UIUtils.dip2px scales it for this context's display.
 */
package com.pelnelix.ventures.tm_qing_news.common;

import android.content.Context;

/**
 * 圆角 (dp) 的 Glide 变换
 */
public class GlideRoundTransform extends RoundTransformation {

    public GlideRoundTransform(Context context, int radiusDp) {
        super(UIUtils.dip2px(context, radiusDp));
    }
}

/*
 * Styles a news label view with a color: the configured tag color when it is present and parses,
 * otherwise the theme color. The color is used for a thin rounded border and for the label text.
 */
package com.pelnelix.ventures.tm_qing_news.common;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.pelnelix.ventures.tm_qing_news.R;
import com.pelnelix.ventures.tm_qing_news.config.ServerConfig;
import com.pelnelix.ventures.tm_qing_news.pojo.AppConfig;

/**
 * 资讯标签 (item_tm_qing_news_label_layout): 标签色 (配置 tag_color, 否则主题色) 的描边与文字
 */
public class TagHelper {

    public static void setBackGround(View labelRoot) {
        // The theme color is the fallback when no tag color is configured or the configured one
        // fails to parse.
        int color = ServerConfig.getThemeColor(labelRoot.getContext());
        AppConfig.Config config = AppConfiger.getInstance().getConfig(labelRoot.getContext());
        if (config != null && !TextUtils.isEmpty(config.tagColor)) {
            try {
                color = Color.parseColor(config.tagColor);
            } catch (IllegalArgumentException e) {
                Logger.e("tag color " + config.tagColor);
            }
        }
        // A new drawable is built on each call, with 2dp corners and a 0.5dp stroke. dip2px
        // rounds, so at density 1 the stroke is 1px.
        GradientDrawable background = new GradientDrawable();
        background.setCornerRadius(UIUtils.dip2px(labelRoot.getContext(), 2));
        background.setStroke(UIUtils.dip2px(labelRoot.getContext(), 0.5f), color);
        labelRoot.setBackground(background);
        TextView label = labelRoot.findViewById(R.id.lable_type);
        // The text view may be missing from the layout; in that case only the border is styled.
        if (label != null) {
            label.setTextColor(color);
        }
    }
}

/*
 * Writes a news title into a TextView. Items with top == 1 get a label in the theme color in front
 * of the title; all others get the plain title.
 */
package com.pelnelix.ventures.tm_qing_news.common;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import com.pelnelix.ventures.tm_qing_news.config.ServerConfig;
import com.pelnelix.ventures.tm_qing_news.pojo.Information;

/**
 * 资讯标题: 置顶的资讯在标题前标出 "置顶"
 */
public class LabelHelper {

    /**
     * @param kind 行的样式: 0 无图, 1 单图, 3 三图; 各样式的标签相同
     */
    public static void showTopTitle(TextView textView, Information item, int kind) {
        // A null title is shown as empty text, with or without the label.
        String title = item.informationTitle == null ? "" : item.informationTitle;
        if (item.top != 1) {
            textView.setText(title);
            return;
        }
        SpannableStringBuilder text = new SpannableStringBuilder("置顶 ").append(title);
        // The span covers indices 0 to 2, which are the two label characters. The trailing space
        // and the title keep the default color.
        text.setSpan(new ForegroundColorSpan(ServerConfig.getThemeColor(textView.getContext())), 0, 2,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(text);
    }
}

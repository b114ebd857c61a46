/*
 * Binds DiscoverTitle entries into a layout chosen at construction, and subclasses only pass a
 * different layout. The holder looks up the name text and the prefix once, coloring the prefix
 * with ServerConfig's theme color at creation. Binding then sets the text and background for each
 * item. Both views are optional, so layouts such as the line variant can omit them.
 */
package com.pelnelix.ventures.tm_qing_news.viewbinder;

import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelnelix.ventures.tm_qing_news.R;
import com.pelnelix.ventures.tm_qing_news.config.ServerConfig;
import com.pelnelix.ventures.tm_qing_news.pojo.DiscoverTitle;

import me.drakeet.multitype.ItemViewBinder;

/**
 * 发现的标题: 名称 (news_group_text), 主题色的前缀 (group_prefix) 与背景色 (backColor, 为空时灰色).
 * 各样式只差布局
 */
public class DiscoverTitleBinder extends ItemViewBinder<DiscoverTitle, DiscoverTitleBinder.ViewHolder> {
    /**
     * Inflated for every holder and fixed for the life of the instance.
     */
    private final int layout;

    public DiscoverTitleBinder() {
        this(R.layout.tm_qing_news_discover_title_layout);
    }

    /**
     * Package-private, so only code in this package, such as the subclasses, can pick another
     * layout.
     */
    DiscoverTitleBinder(int layout) {
        this.layout = layout;
    }

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new ViewHolder(inflater.inflate(layout, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull DiscoverTitle item) {
        // Null when the layout has no news_group_text view.
        if (holder.title != null) {
            holder.title.setText(item.typeName);
        }
        // A null or empty backColor, or a bare "#", falls back to the gray color. Any other value
        // goes to Color.parseColor, which throws IllegalArgumentException on a string it cannot
        // read, such as "#12".
        holder.itemView.setBackgroundColor(TextUtils.isEmpty(item.backColor) || "#".equals(item.backColor)
                ? holder.itemView.getResources().getColor(R.color.qing_news_item_gray) : Color.parseColor(item.backColor));
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView title;

        ViewHolder(View root) {
            super(root);
            title = root.findViewById(R.id.news_group_text);
            View prefix = root.findViewById(R.id.group_prefix);
            if (prefix != null) {
                // Set once at creation, not on each bind, so a recycled holder keeps the theme
                // color it read then.
                prefix.setBackgroundColor(ServerConfig.getThemeColor(root.getContext()));
            }
        }
    }
}

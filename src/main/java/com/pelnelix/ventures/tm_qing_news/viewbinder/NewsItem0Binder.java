/*
 * Binds a text-only Information row: title, date, optional source, a strip of tag-word labels and
 * an optional class tag. onBindViewHolder fills every view directly from the item and from the
 * holder's cached config, while the ViewHolder constructor wires the clicks once. The showTag flag
 * chosen when the binder is built is passed into each holder and decides whether tapping the class
 * tag opens TagListActivity. A tap on the row itself navigates with the item last stored in the
 * holder.
 */
package com.pelnelix.ventures.tm_qing_news.viewbinder;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelnelix.ventures.tm_qing_news.R;
import com.pelnelix.ventures.tm_qing_news.common.AppConfiger;
import com.pelnelix.ventures.tm_qing_news.common.CommonUtils;
import com.pelnelix.ventures.tm_qing_news.common.LabelHelper;
import com.pelnelix.ventures.tm_qing_news.common.NavigateUtils;
import com.pelnelix.ventures.tm_qing_news.common.TagHelper;
import com.pelnelix.ventures.tm_qing_news.common.Track;
import com.pelnelix.ventures.tm_qing_news.pojo.AppConfig;
import com.pelnelix.ventures.tm_qing_news.pojo.Information;
import com.pelnelix.ventures.tm_qing_news.ui.TagListActivity;

import me.drakeet.multitype.ItemViewBinder;

public class NewsItem0Binder extends ItemViewBinder<Information, NewsItem0Binder.ViewHolder> {
    /**
     * Defaults to true, so the no-argument constructor keeps class-tag taps enabled.
     */
    private boolean showTag = true;
    public NewsItem0Binder(){

    }

    public NewsItem0Binder(boolean showTag){
        this.showTag = showTag;
    }

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View root = inflater.inflate(R.layout.tm_qing_news_news_item0_layout, parent, false);
        return new ViewHolder(root, showTag);
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull Information item) {
        // Stored first because the row click listener reads this field at tap time.
        holder.item = item;
        Track.showItem(item.informationId);
        if (TextUtils.isEmpty(item.resource)) {
            holder.newsSource.setVisibility(View.GONE);
        } else {
            holder.newsSource.setVisibility(View.VISIBLE);
            holder.newsSource.setText(item.resource);
        }
        holder.newsDate.setText(item.time);
        LabelHelper.showTopTitle(holder.title, item, 0);
        // Recycled holders still carry the previous item's labels, so the strip is cleared before
        // new ones are added.
        holder.linearLabel.removeAllViews();
        if (!TextUtils.isEmpty(item.tagWords)) {
            // The pipe is wrapped in a character class because a bare "|" is regex alternation;
            // "news|sports" yields two labels, while an empty tagWords adds none.
            String[] tagwords = item.tagWords.split("[|]");
            for (int i = 0; i < tagwords.length; i++) {
                View inflate = LayoutInflater.from(holder.itemView.getContext()).inflate(R.layout.item_tm_qing_news_label_layout, holder.linearLabel, false);
                TextView lableType = inflate.findViewById(R.id.lable_type);
                lableType.setText(tagwords[i]);
                TagHelper.setBackGround(inflate);
                // Inserting at index i keeps the labels in the order they appear in tagWords.
                holder.linearLabel.addView(inflate, i);
            }
        }
        // The class tag shows only when the config enables it, className is non-empty and the
        // style is one of the two round styles. The tag and viewMagin swap visibility, so exactly
        // one of them is shown.
        if (holder.config.isShowClassTag && !TextUtils.isEmpty(item.className) && ("round_left_43".equals(item.style) || "round_right_43".equals(item.style))) {
            holder.tvTag.setVisibility(View.VISIBLE);
            holder.viewMagin.setVisibility(View.GONE);
            holder.tvTag.setText(item.className);
        } else {
            holder.tvTag.setVisibility(View.GONE);
            holder.viewMagin.setVisibility(View.VISIBLE);
        }

    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        private Information item;
        private TextView title;
        private TextView newsDate;
        private TextView newsSource;
        private TextView tvTag;
        private LinearLayout linearLabel;
        private View viewMagin;
        private AppConfig.Config config;

        ViewHolder(View itemView, boolean showTag) {
            super(itemView);
            title = itemView.findViewById(R.id.news_title);
            newsDate = itemView.findViewById(R.id.news_date);
            newsSource = itemView.findViewById(R.id.news_source);
            linearLabel = itemView.findViewById(R.id.linear_label);
            tvTag = itemView.findViewById(R.id.tag);
            viewMagin = itemView.findViewById(R.id.view_magin);
            // Read once per holder and reused by each bind of it.
            config = AppConfiger.getInstance().getConfig(itemView.getContext());
            CommonUtils.setTextSpance(title);
            itemView.setOnClickListener(v -> NavigateUtils.navigate(itemView.getContext(), item));
            tvTag.setOnClickListener(v -> {
                // showTag is captured from the constructor, so it is fixed for the life of the
                // holder; when it is false the tap does nothing.
                if (showTag) {
                    TagListActivity.start(v.getContext(), tvTag.getText().toString());
                }
            });
        }
    }

}

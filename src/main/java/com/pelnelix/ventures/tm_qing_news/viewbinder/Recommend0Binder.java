/*
 * Binds a RecommendInfo to a text-only news row with source, relative publish time and title. It
 * reports the item as shown through Track.showItem on every bind, and opens it through
 * NavigateUtils.recommendNavigate when tapped.
 */
package com.pelnelix.ventures.tm_qing_news.viewbinder;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelnelix.ventures.tm_qing_news.R;
import com.pelnelix.ventures.tm_qing_news.common.CommonUtils;
import com.pelnelix.ventures.tm_qing_news.common.NavigateUtils;
import com.pelnelix.ventures.tm_qing_news.common.Track;
import com.pelnelix.ventures.tm_qing_news.common.UIUtils;
import com.pelnelix.ventures.tm_qing_news.pojo.RecommendInfo;

import me.drakeet.multitype.ItemViewBinder;

/**
 *  仅有标题
 */
public class Recommend0Binder extends ItemViewBinder<RecommendInfo,Recommend0Binder.ViewHolder> {


    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View root = inflater.inflate(R.layout.tm_qing_news_news_item0_layout, parent, false);
        return new ViewHolder(root);
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull RecommendInfo item) {
        //1 显示仅标题
        holder.info = item;
        Track.showItem(item.getItemId());
        // The source line is removed from layout when empty and restored otherwise. Both branches
        // are needed because recycled holders keep the previous row's visibility.
        if (TextUtils.isEmpty(item.getResource())){
            holder.newsSource.setVisibility(View.GONE);
        }else {
            holder.newsSource.setVisibility(View.VISIBLE);
            holder.newsSource.setText(item.getResource());
        }
        // Publish time is treated as seconds. Multiplying by 1000L makes the product a long, so
        // 1,600,000,000 seconds becomes 1,600,000,000,000 milliseconds, which would not fit in an
        // int.
        holder.newsDate.setText(UIUtils.getTimeFormatText(item.getPublishTime() * 1000L));
        holder.title.setText(item.getTitle());
    }


    static class ViewHolder extends RecyclerView.ViewHolder{
        private TextView title;
        private TextView newsDate;
        private TextView newsSource;
        /**
         * Set on each bind and read by the click listener at tap time, so the listener created
         * once in the constructor opens the row currently bound.
         */
        private RecommendInfo info;


        ViewHolder(View root){
            super(root);
            title = root.findViewById(R.id.news_title);
            newsDate = root.findViewById(R.id.news_date);
            newsSource = root.findViewById(R.id.news_source);
            //设置标题的间距
            CommonUtils.setTextSpance(title);
            root.setOnClickListener(v -> NavigateUtils.recommendNavigate(root.getContext(),info));
        }
    }
}

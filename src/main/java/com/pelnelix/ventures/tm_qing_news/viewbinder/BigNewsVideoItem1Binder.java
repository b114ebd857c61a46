/*
 * Binds a video news row: the title goes through LabelHelper.showTopTitle, the source is hidden
 * when empty, the date is set, and a NewsItemPlayer is configured through GSYVideoOptionBuilder.
 * On each bind a new cover ImageView is loaded by Glide and handed to the builder as the
 * thumbnail, together with the video URL, the shared BaseVideoViewHolder.TAG and the adapter
 * position. Caching while playing is turned off. The holder keeps the bound item so that the
 * title's click listener, set once at creation, opens whichever item was bound last.
 */
package com.pelnelix.ventures.tm_qing_news.viewbinder;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelnelix.ventures.GlideApp;
import com.pelnelix.ventures.tm_qing_news.R;
import com.pelnelix.ventures.tm_qing_news.adapter.BaseVideoViewHolder;
import com.pelnelix.ventures.tm_qing_news.common.CommonUtils;
import com.pelnelix.ventures.tm_qing_news.common.LabelHelper;
import com.pelnelix.ventures.tm_qing_news.common.NavigateUtils;
import com.pelnelix.ventures.tm_qing_news.common.Track;
import com.pelnelix.ventures.tm_qing_news.pojo.Information;
import com.pelnelix.ventures.tm_qing_news.widget.NewsItemPlayer;
import com.shuyu.gsyvideoplayer.builder.GSYVideoOptionBuilder;

import me.drakeet.multitype.ItemViewBinder;

/**
 * 大图样式的视频资讯 (fcvideo 且有 videoInfo): 列表里的播放器 (news_player, 以封面为缩略图, 页面滚停时自动播放),
 * 标题, 来源与时间; 点标题按 NavigateUtils.navigate 打开视频详情
 */
public class BigNewsVideoItem1Binder extends ItemViewBinder<Information, BigNewsVideoItem1Binder.ViewHolder> {

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new ViewHolder(inflater.inflate(R.layout.tm_qing_news_big_video_item1_layout, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull Information item) {
        holder.item = item;
        // Called on every bind, so an item that is scrolled away and back is reported again.
        Track.showItem(item.informationId);
        LabelHelper.showTopTitle(holder.title, item, 1);
        // Hidden when resource is null or empty; the text is set in either case.
        holder.newsSource.setVisibility(TextUtils.isEmpty(item.resource) ? View.GONE : View.VISIBLE);
        holder.newsSource.setText(item.resource);
        holder.newsDate.setText(item.time);
        // A new cover view is made on every bind rather than kept in the holder.
        ImageView cover = new ImageView(holder.itemView.getContext());
        cover.setScaleType(ImageView.ScaleType.CENTER_CROP);
        GlideApp.with(cover).load(item.thumbnail).placeholder(R.mipmap.tm_qing_news_placeholder)
                .error(R.mipmap.tm_qing_news_placeholder).into(cover);
        // item.videoInfo is dereferenced without a check, so video items must carry it. The play
        // tag and position are passed together to the builder for this row.
        new GSYVideoOptionBuilder().setThumbImageView(cover)
                .setUrl(item.videoInfo.videoSrc)
                .setCacheWithPlay(false)
                .setPlayTag(BaseVideoViewHolder.TAG)
                .setPlayPosition(holder.getAdapterPosition())
                .build(holder.player);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        private Information item;
        private final TextView title;
        private final TextView newsSource;
        private final TextView newsDate;
        private final NewsItemPlayer player;

        /**
         * Looks up news_title, news_source, news_date and news_player, so any layout used with
         * this holder needs all four.
         */
        ViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.news_title);
            newsSource = itemView.findViewById(R.id.news_source);
            newsDate = itemView.findViewById(R.id.news_date);
            player = itemView.findViewById(R.id.news_player);
            CommonUtils.setTextSpance(title);
            title.setOnClickListener(v -> NavigateUtils.navigate(v.getContext(), item));
        }
    }
}

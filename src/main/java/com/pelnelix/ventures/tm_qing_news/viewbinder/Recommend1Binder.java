/*
 * Binds a RecommendInfo to a news row with one thumbnail. Source, relative publish time and title
 * are filled as in the text-only row. The first cover URL is loaded at an aspect ratio taken from
 * the app config, and a type label with icon comes from NavigateUtils.getRecommendType. Each
 * holder prepares its rounded-corner options and reads the config once, then reuses them on every
 * bind; taps go to NavigateUtils.recommendNavigate with the bound item.
 */
package com.pelnelix.ventures.tm_qing_news.viewbinder;

import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bumptech.glide.request.RequestOptions;
import com.pelnelix.ventures.GlideApp;
import com.pelnelix.ventures.tm_qing_news.R;
import com.pelnelix.ventures.tm_qing_news.common.AppConfiger;
import com.pelnelix.ventures.tm_qing_news.common.CommonUtils;
import com.pelnelix.ventures.tm_qing_news.common.NavigateUtils;
import com.pelnelix.ventures.tm_qing_news.common.RoundTransformation;
import com.pelnelix.ventures.tm_qing_news.common.Track;
import com.pelnelix.ventures.tm_qing_news.common.UIUtils;
import com.pelnelix.ventures.tm_qing_news.pojo.AppConfig;
import com.pelnelix.ventures.tm_qing_news.pojo.RecommendInfo;
import com.pelnelix.ventures.tm_qing_news.widget.RatioImageView;

import me.drakeet.multitype.ItemViewBinder;

public class Recommend1Binder extends ItemViewBinder<RecommendInfo,Recommend1Binder.ViewHolder> {

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View root = inflater.inflate(R.layout.tm_qing_news_news_item1_layout, parent, false);
        return new ViewHolder(root);
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull RecommendInfo item) {
        holder.item = item;
        Track.showItem(item.getItemId());
        if (TextUtils.isEmpty(item.getResource())){
            holder.newsSource.setVisibility(View.GONE);
        }else {
            holder.newsSource.setVisibility(View.VISIBLE);
            holder.newsSource.setText(item.getResource());
        }
        holder.newsDate.setText(UIUtils.getTimeFormatText(item.getPublishTime() * 1000L));
        holder.title.setText(item.getTitle());


        // The cover field may list several URLs separated by commas; only the first is loaded, so
        // "a.jpg,b.jpg" shows a.jpg.
        String[] covers = item.getCoverUrl().split(",");


        // Starts at 1.77, roughly 16:9, and is replaced only when picProportion has exactly two
        // parts. "4:3" gives 1.333, while a missing value or non-numbers keep 1.77 through the
        // catch.
        float ratio = 1.77f;
        try {
            String[] split = holder.config.picProportion.split(":");
            if (split.length == 2){
                ratio = Float.parseFloat(split[0]) / Float.parseFloat(split[1]);
            }
        }catch (Exception e){
            e.printStackTrace();

        }

        holder.newsThumbnail.setRatio(ratio);
        // Ratios below 1.77 get the holder's rounded-corner transform, so a 4:3 image is rounded
        // while 16:9 or wider loads without it. Both paths use the same placeholder while loading
        // and on error.
        if (ratio < 1.77f) {
            GlideApp.with(holder.newsThumbnail)
                    .load(covers[0])
                    .placeholder(R.mipmap.tm_qing_news_placeholder)
                    .error(R.mipmap.tm_qing_news_placeholder)
                    .apply(holder.options)
                    .into(holder.newsThumbnail);
        }else {
            GlideApp.with(holder.newsThumbnail)
                    .load(covers[0])
                    .placeholder(R.mipmap.tm_qing_news_placeholder)
                    .error(R.mipmap.tm_qing_news_placeholder)
                    .into(holder.newsThumbnail);

        }

        NavigateUtils.Type type = NavigateUtils.getRecommendType(item);
        // With no type, the label is made INVISIBLE rather than GONE, so it keeps its space in the
        // row.
        if (type == null){
            holder.tvType.setVisibility(View.INVISIBLE);
        }else {
            holder.tvType.setVisibility(View.VISIBLE);
            Drawable drawable = holder.tvType.getContext().getDrawable(type.resId);
            // Only the left drawable is swapped for the type icon; the top, right and bottom
            // compound drawables are passed back unchanged.
            holder.tvType.setCompoundDrawablesWithIntrinsicBounds(drawable, holder.tvType.getCompoundDrawables()[1], holder.tvType.getCompoundDrawables()[2], holder.tvType.getCompoundDrawables()[3]);
            holder.tvType.setText(type.name);
        }


    }

    static class ViewHolder extends RecyclerView.ViewHolder{
        private TextView title;
        private TextView newsDate;
        private TextView newsSource;
        private RatioImageView newsThumbnail;
        private RequestOptions options;
        private AppConfig.Config config;
        private RecommendInfo item;
        private TextView tvType;

        ViewHolder(View root){
            super(root);
            title = root.findViewById(R.id.news_title);
            newsDate = root.findViewById(R.id.news_date);
            newsSource = root.findViewById(R.id.news_source);
            newsThumbnail = root.findViewById(R.id.news_thumbnail);
            tvType = root.findViewById(R.id.type);
            //设置标题的间距
            CommonUtils.setTextSpance(title);
            // The corner radius is 6dp converted to pixels for this context, e.g. 18px at density
            // 3.
            options = new RequestOptions()
                    .transform(new RoundTransformation(CommonUtils.dip2px(root.getContext(), 6.0f)));
            // Config is fetched once when the holder is created, and every later bind reads
            // picProportion from this same reference.
            config = AppConfiger.getInstance().getConfig(root.getContext());
            root.setOnClickListener(v -> NavigateUtils.recommendNavigate(root.getContext(),item));
        }
    }
}

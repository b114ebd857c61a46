/*
 * Binds a rotating advertisement. Each bind records an impression through Track.showItem, sets the
 * title and rebuilds the flipper's children from the item's image URLs. Every URL gets a fresh
 * center-cropped ImageView that Glide loads, with the placeholder used both while loading and on
 * error. The holder keeps the bound item so that its single click listener, set once at creation,
 * opens whichever item was bound last.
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
import android.widget.ViewFlipper;

import com.pelnelix.ventures.GlideApp;
import com.pelnelix.ventures.tm_qing_news.R;
import com.pelnelix.ventures.tm_qing_news.common.NavigateUtils;
import com.pelnelix.ventures.tm_qing_news.common.Track;
import com.pelnelix.ventures.tm_qing_news.pojo.Information;

import me.drakeet.multitype.ItemViewBinder;

/**
 * 轮换的广告 (SLIDE): 各图 (thumbnail 以逗号分开) 在 advertis_flipper 里轮换, 下面是标题; 点按 NavigateUtils.navigate 打开
 */
public class AdvertisFlipperBinder extends ItemViewBinder<Information, AdvertisFlipperBinder.ViewHolder> {

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new ViewHolder(inflater.inflate(R.layout.tm_qing_news_advertis_flipper_layout, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull Information item) {
        holder.item = item;
        Track.showItem(item.informationId);
        holder.title.setText(item.informationTitle);
        // A recycled holder still has the previous item's images and may still be flipping, so it
        // is stopped and emptied before new children go in.
        holder.flipper.stopFlipping();
        holder.flipper.removeAllViews();
        // An empty or null thumbnail falls back to the single informationImg; otherwise
        // "a.jpg,b.jpg" yields two images. Entries are not trimmed.
        for (String url : TextUtils.isEmpty(item.thumbnail) ? new String[]{item.informationImg} : item.thumbnail.split(",")) {
            ImageView image = new ImageView(holder.flipper.getContext());
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            GlideApp.with(image).load(url).placeholder(R.mipmap.tm_qing_news_placeholder)
                    .error(R.mipmap.tm_qing_news_placeholder).into(image);
            holder.flipper.addView(image);
        }
        // Flipping starts only with two or more images; a single image stays still.
        if (holder.flipper.getChildCount() > 1) {
            holder.flipper.startFlipping();
        }
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        private Information item;
        private final ViewFlipper flipper;
        private final TextView title;

        ViewHolder(View itemView) {
            super(itemView);
            flipper = itemView.findViewById(R.id.advertis_flipper);
            title = itemView.findViewById(R.id.news_title);
            // Reads item at click time, so it follows whatever onBindViewHolder stored last.
            itemView.setOnClickListener(v -> NavigateUtils.navigate(v.getContext(), item));
        }
    }
}

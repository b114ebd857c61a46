/*
 * Binds an Information entry to a platform card with a circular logo, a name and an intro line;
 * tapping the card hands the bound entry to NavigateUtils.navigate.
 */
package com.pelnelix.ventures.tm_qing_news.viewbinder;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.pelnelix.ventures.tm_qing_news.R;
import com.pelnelix.ventures.tm_qing_news.common.NavigateUtils;
import com.pelnelix.ventures.tm_qing_news.pojo.Information;

import me.drakeet.multitype.ItemViewBinder;

public class PlatformViewBinder extends ItemViewBinder<Information,PlatformViewBinder.ViewHolder> {


    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new ViewHolder(inflater.inflate(R.layout.item_tm_qing_news_platform_layout, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull Information item) {
        holder.item = item;
        // Glide loads the thumbnail URL asynchronously and circle-crops it, so the logo view shows
        // a round image whatever the source shape.
        Glide.with(holder.itemView.getContext())
                .load(item.thumbnail)
                .apply(new RequestOptions().circleCrop())
                .into(holder.imagePlatformLogo);
        holder.tvPlatformName.setText(item.informationTitle);
        holder.tvPlatformNote.setText(item.intro);
    }

    /**
     * The click listener is registered once per holder but reads the item field when tapped, so
     * after recycling it follows whatever entry onBindViewHolder stored last.
     */
    class ViewHolder extends RecyclerView.ViewHolder{

        private Information item;
        private ImageView imagePlatformLogo;
        private TextView tvPlatformName;
        private TextView tvPlatformNote;

        public ViewHolder(View itemView) {
            super(itemView);
            imagePlatformLogo = itemView.findViewById(R.id.image_platform_logo);
            tvPlatformName = itemView.findViewById(R.id.tv_platform_name);
            tvPlatformNote = itemView.findViewById(R.id.tv_platform_note);
            itemView.setOnClickListener((view) -> {
                NavigateUtils.navigate(itemView.getContext(), item);
            });
        }
    }
}

/*
 * Binds ShowTitle section headers into a MultiType list, with Glide loading the icon and the name
 * shown beside it. The "more" label in each header opens an album screen for that header's id
 * through a helper class found by name at run time. If the lookup or the call fails, a long toast
 * is shown instead. The holder keeps the last bound ShowTitle, so the listener set once in the
 * constructor always uses the current header's id.
 */
package com.ixnevex.tvlive2.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ixnevex.tmkit.dev.track2.AutoTrackerAgent;
import com.ixnevex.tvlive2.UITools;
import com.ixnevex.tvlive2.data.ShowTitle;
import com.xw.tvlive2.R;

import java.lang.reflect.Method;

import me.drakeet.multitype.ItemViewBinder;

public class ShowTitleBinder extends ItemViewBinder<ShowTitle, ShowTitleBinder.TitleViewHolder> {
    @NonNull
    @Override
    protected TitleViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new TitleViewHolder(inflater.inflate(R.layout.tv_live2_item_title_layout, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull TitleViewHolder holder, @NonNull ShowTitle item) {
        // Set on every bind because the click listener below reads this field and does not capture
        // the item.
        holder.showTitle = item;
        Glide.with(holder.itemView.getContext()).load(item.icon).into(holder.imageIcon);
        holder.tvTitle.setText(item.name);
    }

    class TitleViewHolder extends RecyclerView.ViewHolder {

        private ImageView imageIcon;
        private TextView tvTitle;
        private ShowTitle showTitle;
        private TextView tvMore;

        public TitleViewHolder(View view) {
            super(view);
            imageIcon = view.findViewById(R.id.image_icon);
            tvTitle = view.findViewById(R.id.tv_title);
            tvMore = view.findViewById(R.id.tv_more);
            // Only the "more" label gets a listener; the rest of the header row is not clickable
            // here.
            tvMore.setOnClickListener(v -> {
                AutoTrackerAgent.onViewClick(v);
                try {
                    Class<?> clazz = Class.forName("com.pelbelio.news.mobile.live_xm.util.StartVideoDetailUtil");
                    Method method = clazz.getMethod("startAudioActivity", Context.class, int.class);
                    // The item view's Context fills the method's declared Context parameter, and
                    // showTitle.id fills its int parameter.
                    method.invoke(method, view.getContext(), showTitle.id);
                } catch (Exception e) {
                    e.printStackTrace();
                    UITools.toastShowLong(view.getContext(), "专辑跳转失败");
                }
            });
        }
    }
}

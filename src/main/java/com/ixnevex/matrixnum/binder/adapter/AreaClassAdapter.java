/*
 * Shows a list of area tags as selectable chips in a RecyclerView and reports clicks by position
 * to an OnItemClickListener. addList replaces the data and redraws. Each bind styles the chip from
 * the entry's isChecked flag by recoloring the tag's background GradientDrawable, using the theme
 * color from ServerConfig and TMSharedPUtil.
 */
package com.ixnevex.matrixnum.binder.adapter;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixnevex.matrixnum.R;
import com.ixnevex.matrixnum.bean.AreaList;
import com.ixnevex.matrixnum.config.ServerConfig;
import com.ixnevex.matrixnum.config.callBack.OnItemClickListener;
import com.ixnevex.tmkit.dev.track2.AutoTrackerAgent;
import com.pelnelix.ventures.bean.utils.TMSharedPUtil;

import java.util.ArrayList;
import java.util.List;

public class AreaClassAdapter extends RecyclerView.Adapter<AreaClassAdapter.AreaClassViewHolder> {

    private OnItemClickListener onItemClickListener;//回调接口
    private List<AreaList> areaLists = new ArrayList<>();

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @NonNull
    @Override
    public AreaClassViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int i) {
        return new AreaClassViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_matrix_tag_item_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull AreaClassViewHolder
                                         myViewHolder, final int i) {

        myViewHolder.tvTag.setText(areaLists.get(i).name);
        // Both branches set stroke, fill and text color, so a recycled holder never keeps the
        // previous entry's style.
        if (areaLists.get(i).isChecked) {
            // The stroke is 1 pixel wide and uses the full theme color.
            myViewHolder.drawable.setStroke(1, myViewHolder.themeColor);

            // The theme string loses its # and gets 1A prepended as the alpha, giving a faint
            // fill: theme #FF5500 becomes #1AFF5500, about 10% opacity.
            String themeRgb = TMSharedPUtil.getTMThemeColor(myViewHolder.itemView.getContext()).replace("#", "");
            myViewHolder.drawable.setColor(Color.parseColor("#1A" + themeRgb));
            myViewHolder.tvTag.setBackground(myViewHolder.drawable);
            myViewHolder.tvTag.setTextColor(myViewHolder.themeColor);
        } else {
            myViewHolder.drawable.setStroke(1, Color.parseColor("#333333"));
            myViewHolder.drawable.setColor(Color.WHITE);
            myViewHolder.tvTag.setBackground(myViewHolder.drawable);
            myViewHolder.tvTag.setTextColor(Color.parseColor("#333333"));
        }

        // The listener is rebuilt on every bind and reports the position i it was bound with; the
        // click goes to the tracker before the callback.
        myViewHolder.itemView.setOnClickListener(view -> {
            AutoTrackerAgent.onViewClick(view);
            if (onItemClickListener != null) {
                //回调传入item的position
                onItemClickListener.onItemListener(i);
            }
        });
    }

    @Override
    public int getItemCount() {
        return areaLists.size();
    }

    class AreaClassViewHolder extends RecyclerView.ViewHolder {
        private TextView tvTag;
        /**
         * Taken from tvTag's background once; every bind mutates and reassigns this same drawable.
         */
        private GradientDrawable drawable;
        private int themeColor;

        public AreaClassViewHolder(@NonNull View itemView) {
            super(itemView);
            tvTag = itemView.findViewById(R.id.tv_tag);
            themeColor = ServerConfig.getThemeColor(itemView.getContext());
            drawable = (GradientDrawable) tvTag.getBackground();
        }
    }

    /**
     * Copies the entries into the adapter's own list, replacing what was there, then redraws all
     * rows.
     */
    public void addList(List<AreaList> list) {
        areaLists.clear();
        areaLists.addAll(list);
        notifyDataSetChanged();
    }

}

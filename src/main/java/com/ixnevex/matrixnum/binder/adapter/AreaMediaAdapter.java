/*
 * Lists either area names or matrix names in a RecyclerView, one text row each, and highlights
 * checked entries in the theme color. The isHotList flag picks the source. The two-argument
 * addList fills contentLists and sets the flag; binding and item counting then read that list, and
 * otherwise read areaLists. Clicks report the row's current layout position to an
 * OnItemClickListener.
 */
package com.ixnevex.matrixnum.binder.adapter;

import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixnevex.matrixnum.R;
import com.ixnevex.matrixnum.bean.AreaList;
import com.ixnevex.matrixnum.bean.Matrixlist;
import com.ixnevex.matrixnum.config.ServerConfig;
import com.ixnevex.matrixnum.config.callBack.OnItemClickListener;
import com.ixnevex.tmkit.dev.track2.AutoTrackerAgent;

import java.util.ArrayList;
import java.util.List;

public class AreaMediaAdapter extends RecyclerView.Adapter<AreaMediaAdapter.ViewHolder> {

    private List<AreaList> areaLists = new ArrayList<>();
    private List<Matrixlist> contentLists = new ArrayList<>();
    /**
     * Starts false, so area mode is the default; only the two-argument addList changes it.
     */
    private boolean isHotList = false;
    private  OnItemClickListener onItemClickListener;//回调接口

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @NonNull
    @Override
    public AreaMediaAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        return new ViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_media_area_nm_media_layout, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(@NonNull AreaMediaAdapter.ViewHolder viewHolder, int i) {
        // Every branch sets the text color, so recycled rows lose a previous highlight.
        if(isHotList) {
            viewHolder.textArea.setText(contentLists.get(i).matrix_name);
            if(!contentLists.get(i).isChecked){
                viewHolder.textArea.setTextColor(Color.parseColor("#333333"));
            }else{
                viewHolder.textArea.setTextColor(viewHolder.themeColor);
            }
        }else {
            viewHolder.textArea.setText(areaLists.get(i).name);
            if(!areaLists.get(i).isChecked){
                viewHolder.textArea.setTextColor(Color.parseColor("#333333"));
            }else{
                viewHolder.textArea.setTextColor(viewHolder.themeColor);
            }
        }

    }

    @Override
    public int getItemCount() {
        // Must pick the same list as onBindViewHolder, otherwise get(i) would index past the list
        // actually in use.
        return isHotList ? contentLists.size() : areaLists.size();
    }


    class ViewHolder extends RecyclerView.ViewHolder{

        private TextView textArea;
        private int themeColor;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            textArea = itemView.findViewById(R.id.text_area);
            themeColor = ServerConfig.getThemeColor(itemView.getContext());
            // Attached once per holder; getLayoutPosition is read at click time, so the reported
            // position matches the row even after rebinding.
            itemView.setOnClickListener(view -> {
                AutoTrackerAgent.onViewClick(view);
                if (onItemClickListener != null) {
                    //回调传入item的position
                    onItemClickListener.onItemListener(getLayoutPosition());
                }
            });
        }
    }

    /**
     * Leaves isHotList as it is, so these areas are shown only while the flag is false.
     */
    public void addList(List<AreaList> list) {
        areaLists.clear();
        areaLists.addAll(list);
        notifyDataSetChanged();
    }
    /**
     * Passing false stores the entries but switches to area mode, so they are not shown until this
     * is called again with true.
     */
    public void addList(List<Matrixlist> list,boolean isHotList) {
        contentLists.clear();
        contentLists.addAll(list);
        this.isHotList=isHotList;
        notifyDataSetChanged();
    }


}

/*
 * Shows each GroupResp's name as a tag row and passes row taps to an optional OnItemClickListener.
 * The caller's list is read directly by getItemCount and onBindViewHolder, so changes to it appear
 * only after the adapter is notified. Each tap is reported to AutoTrackerAgent first, then handed
 * to the listener as a row position.
 */
package com.ixnevex.matrixnum.binder.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixnevex.matrixnum.R;
import com.ixnevex.matrixnum.bean.GroupResp;
import com.ixnevex.matrixnum.config.callBack.OnItemClickListener;
import com.ixnevex.tmkit.dev.track2.AutoTrackerAgent;

import java.util.ArrayList;
import java.util.List;

public class TagItemAdapter extends RecyclerView.Adapter<TagItemAdapter.TagItemViewHolder>{
    /**
     * The constructor replaces this default empty list, so passing null there makes getItemCount
     * throw.
     */
    private List<GroupResp> groupRespList = new ArrayList<>();
    private OnItemClickListener onItemClickListener;

    public TagItemAdapter(List<GroupResp> groupRespList){
        this.groupRespList = groupRespList;
    }

    /**
     * Can be set after rows are bound, because the click lambda reads the field at tap time rather
     * than at bind time.
     */
    public void setOnItemClickListener(OnItemClickListener onItemClickListener){
        this.onItemClickListener = onItemClickListener;
    }

    @NonNull
    @Override
    public TagItemViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        return new TagItemViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_matrix_tag_item_layout,viewGroup,false));
    }

    @Override
    public void onBindViewHolder(@NonNull TagItemViewHolder viewHolder, int i) {
        viewHolder.tvTag.setText(groupRespList.get(i).name);
        // The handler captures i, the position given to this bind call, and is replaced whenever
        // the holder is rebound.
        viewHolder.itemView.setOnClickListener(view -> {
            AutoTrackerAgent.onViewClick(view);
            if (onItemClickListener != null){
                onItemClickListener.onItemListener(i);
            }
        });
    }

    @Override
    public int getItemCount() {
        return groupRespList.size();
    }

    class TagItemViewHolder extends RecyclerView.ViewHolder {

        private TextView tvTag;

        public TagItemViewHolder(@NonNull View itemView) {
            super(itemView);
            // The TextView is looked up once per holder, so each bind only sets its text.
            tvTag=  itemView.findViewById(R.id.tv_tag);
        }
    }
}

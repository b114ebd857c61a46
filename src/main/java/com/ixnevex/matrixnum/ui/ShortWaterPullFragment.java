/*
 * Reuses CommunityFragment's loading, EventBus reload and item list, but swaps in a staggered
 * two-column grid with its own inline adapter. This onCreateView does not call the parent's, so no
 * BinderUtils binders are registered here, and each cell is bound directly from a Matrixlist.
 */
package com.ixnevex.matrixnum.ui;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixnevex.matrixnum.R;
import com.ixnevex.matrixnum.bean.Matrixlist;
import com.ixnevex.matrixnum.utils.GlideUtils;
import com.ixnevex.matrixnum.utils.JumpUtils;

/**
 * The community's short videos (column type 10) in two columns; a tap opens the video feed from that
 * video.
 */
public class ShortWaterPullFragment extends CommunityFragment {

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        RecyclerView recyclerView = new RecyclerView(inflater.getContext());
        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        adapter = new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @NonNull
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.matrix_item_water, parent, false)) {
                };
            }

            @Override
            public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
                // Items here come only from getCommunityList, whose elements are Matrixlist, so
                // the cast holds for each row.
                Matrixlist item = (Matrixlist) items.get(position);
                ((TextView) holder.itemView.findViewById(R.id.tv_title)).setText(item.title);
                ((TextView) holder.itemView.findViewById(R.id.text_from)).setText(item.matrix_name);
                GlideUtils.loadCornerImage(holder.itemView.getContext(), item.thumbnail, holder.itemView.findViewById(R.id.image_short));
                // The listener is set on each bind, so a recycled cell opens the video it now
                // shows, not the one it was created for.
                holder.itemView.setOnClickListener(v -> JumpUtils.Jump2ShortList(v.getContext(), item.plate_id, 9, 1, item.matrix_id, 1));
            }

            @Override
            public int getItemCount() {
                return items.size();
            }
        };
        recyclerView.setAdapter(adapter);
        return recyclerView;
    }

    @Override
    protected int columnType() {
        // Read by the inherited load, so this one override switches the requested column.
        return 10;
    }
}

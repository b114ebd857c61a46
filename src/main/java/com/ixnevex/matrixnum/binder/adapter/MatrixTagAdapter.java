/*
 * Lists tag entries as checkboxes whose ticks are written straight into each GroupResp. addList
 * appends entries and redraws, and getGroupRespList hands back the same live list, so the caller
 * can read which isChecked flags are set.
 */
package com.ixnevex.matrixnum.binder.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.ixnevex.matrixnum.R;
import com.ixnevex.matrixnum.bean.GroupResp;

import java.util.ArrayList;
import java.util.List;

/**
 * The tags of the tag picker; a tap checks or unchecks one.
 */
public class MatrixTagAdapter extends RecyclerView.Adapter<MatrixTagAdapter.TagViewHolder> {
    private final List<GroupResp> groupRespList = new ArrayList<>();

    public void addList(List<GroupResp> list) {
        // Appends rather than replaces, so a second call with the same tags shows each of them
        // twice.
        groupRespList.addAll(list);
        notifyDataSetChanged();
    }

    public List<GroupResp> getGroupRespList() {
        return groupRespList;
    }

    @NonNull
    @Override
    public TagViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new TagViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_matrix_tag_check_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull TagViewHolder holder, int position) {
        GroupResp resp = groupRespList.get(position);
        holder.checkTag.setText(resp.name);
        holder.checkTag.setChecked(resp.isChecked);
        // A CheckBox toggles itself before its click listener runs, so this copies the new state
        // into the item. setChecked above fires no click listener, so binding never writes back,
        // and rebinding a recycled holder swaps in a listener for the new item.
        holder.checkTag.setOnClickListener(v -> resp.isChecked = holder.checkTag.isChecked());
    }

    @Override
    public int getItemCount() {
        return groupRespList.size();
    }

    static class TagViewHolder extends RecyclerView.ViewHolder {
        final CheckBox checkTag;

        TagViewHolder(View itemView) {
            super(itemView);
            checkTag = itemView.findViewById(R.id.check_tag);
        }
    }
}

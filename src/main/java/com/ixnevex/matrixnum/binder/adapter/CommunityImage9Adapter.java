/*
 * Shows a list of image URLs as grid cells: addItems replaces the whole list and redraws,
 * onCreateViewHolder inflates one cell, and onBindViewHolder hands the URL at that position to
 * GlideUtils.loadCornerImage for that cell's ImageView.
 */
package com.ixnevex.matrixnum.binder.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ixnevex.matrixnum.R;
import com.ixnevex.matrixnum.utils.GlideUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The pictures of a community post, in a grid.
 */
public class CommunityImage9Adapter extends RecyclerView.Adapter<CommunityImage9Adapter.ImageHolder> {
    /**
     * Only addItems writes this list, so its size is the item count the RecyclerView sees.
     */
    private final List<String> images = new ArrayList<>();

    public void addItems(String[] urls) {
        // Clearing first makes each call a replacement, not an append: three URLs followed by two
        // leaves two cells.
        images.clear();
        images.addAll(Arrays.asList(urls));
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ImageHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ImageHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.matrix_item_image9, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ImageHolder holder, int position) {
        GlideUtils.loadCornerImage(holder.itemView.getContext(), images.get(position), holder.image);
    }

    @Override
    public int getItemCount() {
        return images.size();
    }

    static class ImageHolder extends RecyclerView.ViewHolder {
        final ImageView image;

        ImageHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.image);
        }
    }
}

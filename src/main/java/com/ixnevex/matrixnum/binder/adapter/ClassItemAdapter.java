/*
 * Binds Matrixlist items to rows. addList() clears the list unless it is appending, adds the items
 * and redraws everything. Each bound row shows a title and the first picture, falling back to the
 * matrix name and logo when those are missing.
 */
package com.ixnevex.matrixnum.binder.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixnevex.matrixnum.R;
import com.ixnevex.matrixnum.bean.Matrixlist;
import com.ixnevex.matrixnum.utils.GlideUtils;
import com.ixnevex.matrixnum.utils.JumpUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * A horizontal strip of items, each a picture and a name; a tap opens the item.
 */
public class ClassItemAdapter extends RecyclerView.Adapter<ClassItemAdapter.ItemViewHolder> {
    private final List<Matrixlist> list = new ArrayList<>();

    /** Appends the items, or replaces those shown when append is false. */
    public void addList(List<Matrixlist> items, boolean append) {
        if (!append) {
            list.clear();
        }
        list.addAll(items);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ItemViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.matrix_item_class_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ItemViewHolder holder, int position) {
        Matrixlist item = list.get(position);
        // A null title falls back to the matrix name.
        holder.name.setText(item.title != null ? item.title : item.matrix_name);
        // thumbnail holds comma-separated URLs and only the first is shown, e.g. "a.jpg,b.jpg"
        // shows a.jpg. With no thumbnail, the matrix logo is used.
        GlideUtils.loadCornerImage(holder.itemView.getContext(), item.thumbnail != null ? item.thumbnail.split(",")[0] : item.matrix_logo, holder.image);
        // Set on every bind, so the listener captures the item now at this position rather than
        // one from an earlier use of the recycled row.
        holder.itemView.setOnClickListener(v -> JumpUtils.Jump2Details(v.getContext(), item));
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Looks up the picture and title views once for each inflated row.
     */
    static class ItemViewHolder extends RecyclerView.ViewHolder {
        final ImageView image;
        final TextView name;

        ItemViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.image);
            name = itemView.findViewById(R.id.tv_title);
        }
    }
}

/*
 * Binds a Matrixlist entry into a row with one rounded thumbnail and an optional type label, and
 * serves as the base for the big and right-image variants, which only swap the inflated layout.
 * Binding sets the label from BinderUtils.getNavigateType, then picks the image source: type 2
 * items take the first comma-separated entry, and other items show the image only when a thumbnail
 * is present.
 */
package com.ixnevex.matrixnum.binder;

import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixnevex.matrixnum.R;
import com.ixnevex.matrixnum.bean.Matrixlist;
import com.ixnevex.matrixnum.utils.BinderUtils;
import com.ixnevex.matrixnum.utils.GlideUtils;

import me.drakeet.multitype.ItemViewBinder;

public class RoundLeftBinder extends ItemViewBinder<Matrixlist, RoundLeftBinder.RoundLeftViewHolder> {

    @NonNull
    @Override
    protected RoundLeftViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View view = inflater.inflate(R.layout.item_matrix_class_round_left_layout, parent, false);
        return new RoundLeftViewHolder(view);
    }

    @Override
    protected void onBindViewHolder(@NonNull RoundLeftViewHolder holder, @NonNull Matrixlist item) {
        holder.item=item;
        holder.setView();
        BinderUtils.Type navigateType = BinderUtils.getNavigateType(item);
        if (navigateType == null) {
            holder.itemType.setVisibility(View.GONE);
        } else {
            Drawable drawable = holder.itemType.getContext().getDrawable(navigateType.resId);
            // Only the left compound drawable changes; the top, right and bottom ones are read
            // back and kept.
            holder.itemType.setCompoundDrawablesWithIntrinsicBounds(drawable, holder.itemType.getCompoundDrawables()[1], holder.itemType.getCompoundDrawables()[2], holder.itemType.getCompoundDrawables()[3]);
            holder.itemType.setText(navigateType.name);
            holder.itemType.setVisibility(View.VISIBLE);
        }

        // Type 2 always loads and shows the first comma-separated entry.
        if (item.type == 2) {
            String[] thumbs = item.thumbnail.split(",");
            GlideUtils.loadCornerImage(holder.itemView.getContext(), thumbs[0], holder.image);
            holder.image.setVisibility(View.VISIBLE);
        } else {
            if (!TextUtils.isEmpty(item.thumbnail)) {
                String[] thumbs = item.thumbnail.split(",");
                // With several entries, e.g. "a,b", the first one, "a", is loaded; a single entry
                // is loaded as the whole string, which is the same value.
                if (thumbs.length > 1) {
                    GlideUtils.loadCornerImage(holder.itemView.getContext(), thumbs[0], holder.image);
                } else {
                    GlideUtils.loadCornerImage(holder.itemView.getContext(), item.thumbnail, holder.image);
                }
                holder.image.setVisibility(View.VISIBLE);
            } else {
                // Without a thumbnail the image is set to GONE, so it takes no space in the row.
                holder.image.setVisibility(View.GONE);
            }
        }
    }

    /**
     * An inner class: subclasses create it through their own instance, which is also a
     * RoundLeftBinder, passing in their own inflated views.
     */
    class RoundLeftViewHolder extends BaseMediaViewHolder {
        private ImageView image;
        private TextView itemType;

        public RoundLeftViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.image);
            itemType = itemView.findViewById(R.id.item_type);
        }
    }
}

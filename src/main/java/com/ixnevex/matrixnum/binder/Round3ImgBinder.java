/*
 * Binds a Matrixlist entry into a row with up to three rounded thumbnails and an optional type
 * label, for the multitype list library. onCreateViewHolder inflates the row, and the holder looks
 * up its four views once. onBindViewHolder hands the item to the base holder and sets the label
 * from BinderUtils.getNavigateType. It then splits the comma-separated thumbnail string to decide
 * which image slots are shown and loaded.
 */
package com.ixnevex.matrixnum.binder;

import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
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

public class Round3ImgBinder extends ItemViewBinder<Matrixlist, Round3ImgBinder.Round3ViewHolder> {

    @NonNull
    @Override
    protected Round3ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View view=inflater.inflate(R.layout.item_matrix_class_round_three_img,parent,false);
        return new Round3ViewHolder(view);
    }

    @Override
    protected void onBindViewHolder(@NonNull Round3ViewHolder holder, @NonNull Matrixlist item) {
        // Holders are recycled, so the bound item is replaced on every bind, and setView runs only
        // after it is set.
        holder.item=item;
        holder.setView();

        BinderUtils.Type navigateType = BinderUtils.getNavigateType(item);
        if (navigateType == null) {
            // No navigation type removes the label from the layout entirely with GONE, rather than
            // just hiding it.
            holder.itemType.setVisibility(View.GONE);
        } else {
            Drawable drawable =holder.itemType.getContext().getDrawable( navigateType.resId);
            // getCompoundDrawables returns left, top, right, bottom; only the left icon is
            // replaced and the other three are passed back unchanged.
            holder.itemType.setCompoundDrawablesWithIntrinsicBounds(drawable, holder.itemType.getCompoundDrawables()[1], holder.itemType.getCompoundDrawables()[2], holder.itemType.getCompoundDrawables()[3]);
            holder.itemType.setText(navigateType.name);
            holder.itemType.setVisibility(View.VISIBLE);
        }

        // split drops trailing empty strings, so "a,b," gives two entries, and a string of only
        // commas gives none, which the length check skips.
        String[] thumbs = item.thumbnail.split(",");
        if (thumbs.length > 0) {
            // With one or two entries, only image1, or image1 and image2, are loaded here, and the
            // unused slots are hidden but keep their space.
            holder.image2.setVisibility(thumbs.length > 1 ? View.VISIBLE : View.INVISIBLE);
            holder.image3.setVisibility(thumbs.length > 2 ? View.VISIBLE : View.INVISIBLE);
            // Four entries "a,b,c,d" fall to the last branch: a, b and c load into the three slots
            // and d is ignored.
            if (thumbs.length == 1) {
                GlideUtils.loadCornerImage(holder.itemView.getContext(), thumbs[0], holder.image1);
            } else if (thumbs.length == 2) {
                GlideUtils.loadCornerImage(holder.itemView.getContext(), thumbs[0], holder.image1);
                GlideUtils.loadCornerImage(holder.itemView.getContext(), thumbs[1], holder.image2);
            } else {
                GlideUtils.loadCornerImage(holder.itemView.getContext(), thumbs[0], holder.image1);
                GlideUtils.loadCornerImage(holder.itemView.getContext(), thumbs[1], holder.image2);
                GlideUtils.loadCornerImage(holder.itemView.getContext(), thumbs[2], holder.image3);
            }
        }
    }

    /**
     * Holds the three image slots and the type label, found once per inflated row; item and
     * setView are inherited from BaseMediaViewHolder.
     */
    class Round3ViewHolder extends BaseMediaViewHolder {
        private ImageView image1;
        private ImageView image2;
        private ImageView image3;
        private TextView itemType;

        public Round3ViewHolder(View itemView) {
            super(itemView);
            image1 = itemView.findViewById(R.id.image1);
            image2 = itemView.findViewById(R.id.image2);
            image3 = itemView.findViewById(R.id.image3);
            itemType = itemView.findViewById(R.id.item_type);
        }
    }
}

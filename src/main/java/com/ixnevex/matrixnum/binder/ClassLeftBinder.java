/*
 * Binder for article rows with the title on the left and a picture on the right, built on
 * BaseMediaViewHolder rather than BaseViewHolder. It fills the shared title, source and time, then
 * shows a type label when BinderUtils reports a navigate type for the item. For type 2 it always
 * loads the first comma-separated thumbnail; for other types it loads one thumbnail only when the
 * string is non-empty and hides the picture otherwise.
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

/**
 * 稿件内容 "左标题 右图片"
 */
public class ClassLeftBinder extends ItemViewBinder<Matrixlist, ClassLeftBinder.LeftViewHolder> {

    /**
     * Takes no callback or userSelf, because its holder has no more-menu button.
     */
    public ClassLeftBinder() {
    }

    @NonNull
    @Override
    protected LeftViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new LeftViewHolder(inflater.inflate(R.layout.matrix_item_class_left, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull LeftViewHolder holder, @NonNull Matrixlist item) {
        // Assigned before setView, which reads it, and used later by the row click.
        holder.item = item;
        holder.setView();

        BinderUtils.Type type = BinderUtils.getNavigateType(item);
        // With no navigate type the label is hidden, so a recycled row loses the previous label.
        if (type == null) {
            holder.itemType.setVisibility(View.GONE);
        } else {
            Drawable drawable = holder.itemType.getContext().getDrawable(type.resId);
            // Only the left drawable is replaced; index 1, 2 and 3 of getCompoundDrawables keep
            // the top, right and bottom drawables as they were.
            holder.itemType.setCompoundDrawablesWithIntrinsicBounds(drawable, holder.itemType.getCompoundDrawables()[1], holder.itemType.getCompoundDrawables()[2], holder.itemType.getCompoundDrawables()[3]);
            holder.itemType.setText(type.name);
            holder.itemType.setVisibility(View.VISIBLE);
        }
        // Type 2 splits thumbnail without a check, so such items must carry a non-null value; an
        // empty string loads an empty path.
        if (item.type == 2) {
            String[] coverArray = item.thumbnail.split(",");
            GlideUtils.loadNormalImage(holder.itemView.getContext(), coverArray[0], holder.image);
            holder.image.setVisibility(View.VISIBLE);
        } else {
            if (!TextUtils.isEmpty(item.thumbnail)) {
                String[] coverArray = item.thumbnail.split(",");
                // Several URLs use the first one, for example "a,b" loads a; a single URL is
                // loaded as the whole string.
                if (coverArray.length > 1) {
                    GlideUtils.loadNormalImage(holder.itemView.getContext(), coverArray[0], holder.image);
                } else {
                    GlideUtils.loadNormalImage(holder.itemView.getContext(), item.thumbnail, holder.image);
                }
                holder.image.setVisibility(View.VISIBLE);
            } else {
                holder.image.setVisibility(View.GONE);
            }
        }
    }


    /**
     * Adds the right-hand picture and the type label to the media row views.
     */
    class LeftViewHolder extends BaseMediaViewHolder {
        private ImageView image;
        private TextView itemType;

        public LeftViewHolder(View view) {
            super(view);
            image = view.findViewById(R.id.image);
            itemType = view.findViewById(R.id.item_type);
        }
    }
}

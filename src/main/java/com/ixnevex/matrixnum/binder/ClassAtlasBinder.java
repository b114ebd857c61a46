/*
 * Binder for atlas (picture set) items in a multi-type list: it builds a holder from the atlas
 * layout, fills the shared header through BaseViewHolder, and then shows up to three thumbnails
 * split from the item's comma-separated thumbnail string. The callback and userSelf given at
 * construction are passed to each holder it creates.
 */
package com.ixnevex.matrixnum.binder;

import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.ixnevex.matrixnum.R;
import com.ixnevex.matrixnum.bean.Matrixlist;
import com.ixnevex.matrixnum.config.callBack.BinderViewCallBack;
import com.ixnevex.matrixnum.utils.XRatioImageView;

import me.drakeet.multitype.ItemViewBinder;

/**
 * 图集类型显示
 */
public class ClassAtlasBinder extends ItemViewBinder<Matrixlist, ClassAtlasBinder.AtlasViewHolder> {

    /**
     * Handed unchanged to every holder, where they drive the more-menu dialog.
     */
    private BinderViewCallBack viewCallBack;
    private int userSelf;

    public ClassAtlasBinder(BinderViewCallBack viewCallBack, int userSelf) {
        this.viewCallBack = viewCallBack;
        this.userSelf = userSelf;
    }

    @NonNull
    @Override
    protected AtlasViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new AtlasViewHolder(inflater.inflate(R.layout.item_matrix_atlas_layout, parent, false), userSelf, viewCallBack);
    }

    @Override
    protected void onBindViewHolder(@NonNull AtlasViewHolder holder, @NonNull Matrixlist item) {
        // Set before setView, which reads it, and used later by the click listeners.
        holder.matrixlist = item;
        holder.setView();

        // Only null hides the image row; an empty string splits to one empty entry and so loads
        // image1 with an empty path.
        if (item.thumbnail == null) {
            holder.linear_image.setVisibility(View.GONE);
            return;
        }
        holder.linear_image.setVisibility(View.VISIBLE);
        // The first three comma-separated URLs fill image1 to image3. Unused slots become INVISIBLE
        // rather than GONE, so they keep their space in the row.
        String[] coverArray = item.thumbnail.split(",");
        if (coverArray.length == 1) {
            holder.setStyleImage(holder.image1,coverArray[0]);
            holder.image2.setVisibility(View.INVISIBLE);
            holder.image3.setVisibility(View.INVISIBLE);
        } else if (coverArray.length == 2) {
            holder.setStyleImage(holder.image1,coverArray[0]);
            holder.setStyleImage(holder.image2,coverArray[1]);
            holder.image3.setVisibility(View.INVISIBLE);
        } else if (coverArray.length >= 3) {
            holder.setStyleImage(holder.image1,coverArray[0]);
            holder.setStyleImage(holder.image2,coverArray[1]);
            holder.setStyleImage(holder.image3,coverArray[2]);
        }
    }

    /**
     * Adds the three ratio image slots and their container to the shared row views.
     */
    class AtlasViewHolder extends BaseViewHolder {
        private XRatioImageView image1, image2, image3;
        private LinearLayout linear_image;

        public AtlasViewHolder(View view, int userSelf, BinderViewCallBack viewCallBack) {
            super(view, userSelf, viewCallBack);
            image1 = view.findViewById(R.id.image1);
            image2 = view.findViewById(R.id.image2);
            image3 = view.findViewById(R.id.image3);
            linear_image = view.findViewById(R.id.linear_image);
        }
    }

}

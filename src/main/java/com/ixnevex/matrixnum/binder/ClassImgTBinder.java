/*
 * Binder for three-image items: after BaseViewHolder fills the header, the comma-separated
 * thumbnail string feeds three ratio image slots through setStyleImage. A null or empty string
 * hides the whole image row and skips loading.
 */
package com.ixnevex.matrixnum.binder;

import android.support.annotation.NonNull;
import android.text.TextUtils;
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
 * Uses the matrix_item_three_img layout and passes userSelf and the callback to each holder for
 * the more-menu dialog.
 */
public class ClassImgTBinder extends ItemViewBinder<Matrixlist, ClassImgTBinder.ThreeImgViewHolder> {

    private BinderViewCallBack viewCallBack;
    private int userSelf = 0;

    public ClassImgTBinder(BinderViewCallBack viewCallBack, int userSelf) {
        this.viewCallBack 		= viewCallBack;
        this.userSelf 			= userSelf;
    }

    @NonNull
    @Override
    protected ThreeImgViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new ThreeImgViewHolder(inflater.inflate(R.layout.matrix_item_three_img, parent, false), userSelf,viewCallBack);
    }

    @Override
    protected void onBindViewHolder(@NonNull ThreeImgViewHolder holder, @NonNull Matrixlist item) {
        // Assigned before setView, which reads it.
        holder.matrixlist = item;
        holder.setView();
        // TextUtils.isEmpty covers both null and "", so the split below always has a non-empty
        // string.
        if (TextUtils.isEmpty(item.thumbnail)) {
            holder.linear_image.setVisibility(View.GONE);
            return;
        }
        // The row is made visible again because an earlier empty item may have hidden it on this
        // recycled holder.
        holder.linear_image.setVisibility(View.VISIBLE);
        String[] coverArray = item.thumbnail.split(",");
        // All three slots are loaded on every bind from the first three entries, and slots past the
        // list get an empty path. For example, "a,b" gives a, b and "".
        holder.setStyleImage(holder.image1,coverArray[0]);
        holder.setStyleImage(holder.image2,coverArray.length > 1 ? coverArray[1] : "");
        if (coverArray.length >= 3) {
            holder.setStyleImage(holder.image3,coverArray[2]);
        }else {
            holder.setStyleImage(holder.image3,"");
        }
    }

    /**
     * Reuses the BaseViewHolder header and adds three image slots plus their container.
     */
    class ThreeImgViewHolder extends BaseViewHolder {

        private XRatioImageView image1, image2, image3;
        private LinearLayout linear_image;

        public ThreeImgViewHolder(View view, int userSelf, BinderViewCallBack viewCallBack) {
            super(view, userSelf, viewCallBack);
            image1 = view.findViewById(R.id.image1);
            image2 = view.findViewById(R.id.image2);
            image3 = view.findViewById(R.id.image3);
            linear_image = view.findViewById(R.id.linear_image);
        }
    }
}

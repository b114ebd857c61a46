/*
 * Binder for community posts: after BaseViewHolder fills the header, the comma-separated thumbnail
 * string decides the picture area. Two URLs show side-by-side covers, three or more switch to a
 * three-column grid fed by the holder's own adapter, and any other count shows only the first
 * cover. Each branch sets the visibility of both the grid and the cover row, so a recycled holder
 * never keeps the previous layout.
 */
package com.ixnevex.matrixnum.binder;

import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.ixnevex.matrixnum.R;
import com.ixnevex.matrixnum.bean.Matrixlist;
import com.ixnevex.matrixnum.binder.adapter.CommunityImage9Adapter;
import com.ixnevex.matrixnum.config.callBack.BinderViewCallBack;
import com.ixnevex.matrixnum.utils.UITools;

import me.drakeet.multitype.ItemViewBinder;

/**
 * 社区交流
 */
public class ClassCommunityBinder extends ItemViewBinder<Matrixlist, ClassCommunityBinder.ViewHolder> {

    private int userSelf = 0;
    private BinderViewCallBack binderViewCallBack;

    public ClassCommunityBinder(BinderViewCallBack binderViewCallBack, int userSelf) {
        this.binderViewCallBack = binderViewCallBack;
        this.userSelf = userSelf;
    }

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new ViewHolder(inflater.inflate(R.layout.class_item_matrix_community1_layout, parent, false), userSelf, binderViewCallBack);
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull Matrixlist item) {
        holder.matrixlist = item;
        holder.setView();
        // thumbnail is split without a null check, so community items must carry a non-null value.
        String[] coverArray = item.thumbnail.split(",");
        // The two-cover row is used only for exactly two URLs.
        if (coverArray.length == 2) {
            holder.recyclerImage9.setVisibility(View.GONE);
            holder.linearImage.setVisibility(View.VISIBLE);
            holder.imageCover2.setVisibility(View.VISIBLE);
            Glide.with(holder.itemView.getContext()).load(coverArray[0]).into(holder.imageCover1);
            Glide.with(holder.itemView.getContext()).load(coverArray[1]).into(holder.imageCover2);
        } else if (coverArray.length >= 3) {
            holder.recyclerImage9.setVisibility(View.VISIBLE);
            holder.linearImage.setVisibility(View.GONE);
            holder.image9Adapter.addItems(coverArray);
        } else {
            Glide.with(holder.itemView.getContext()).load(coverArray[0]).into(holder.imageCover1);
            holder.recyclerImage9.setVisibility(View.GONE);
            holder.linearImage.setVisibility(View.VISIBLE);
            holder.imageCover2.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Each holder owns a grid and its own adapter, so rows never share image data.
     */
    class ViewHolder extends BaseViewHolder {
        private LinearLayout linearImage;
        private ImageView imageCover1, imageCover2;
        private RecyclerView recyclerImage9;
        private CommunityImage9Adapter image9Adapter;

        public ViewHolder(View view, int userSelf, BinderViewCallBack viewCallBack) {
            super(view, userSelf, viewCallBack);
            linearImage = view.findViewById(R.id.linear_image);
            imageCover1 = view.findViewById(R.id.image_cover1);
            imageCover2 = view.findViewById(R.id.image_cover2);
            recyclerImage9 = view.findViewById(R.id.recycler_image9);
            ViewGroup.LayoutParams layoutParams = recyclerImage9.getLayoutParams();
            // The grid width is fixed once per holder: window width minus 178 dp converted to
            // pixels, leaving room for the rest of the row.
            layoutParams.width = UITools.getWindowWidth(view.getContext()) - UITools.dip2px(view.getContext(), 178.0f);
            recyclerImage9.setLayoutParams(layoutParams);
            recyclerImage9.setLayoutManager(new GridLayoutManager(view.getContext(), 3));
            image9Adapter = new CommunityImage9Adapter();
            recyclerImage9.setAdapter(image9Adapter);
        }
    }

}

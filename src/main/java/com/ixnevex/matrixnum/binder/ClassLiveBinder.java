/*
 * Binder for live, short-video and video items: BaseViewHolder fills the shared header, counters
 * and listeners, and the whole thumbnail string is loaded center-cropped into one cover image. The
 * callback and userSelf given at construction go to each holder for the more-menu dialog.
 */
package com.ixnevex.matrixnum.binder;

import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ixnevex.matrixnum.R;
import com.ixnevex.matrixnum.bean.Matrixlist;
import com.ixnevex.matrixnum.config.callBack.BinderViewCallBack;
import com.ixnevex.matrixnum.utils.GlideUtils;

import me.drakeet.multitype.ItemViewBinder;

/**
 * 直播/短视频/视频
 */
public class ClassLiveBinder extends ItemViewBinder<Matrixlist, ClassLiveBinder.LiveViewHolder> {

    private BinderViewCallBack viewCallBack;
    private int userSelf;

    public ClassLiveBinder(BinderViewCallBack viewCallBack, int userSelf) {
        this.viewCallBack = viewCallBack;
        this.userSelf = userSelf;
    }

    @NonNull
    @Override
    protected LiveViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new LiveViewHolder(inflater.inflate(R.layout.matrix_item_class_live, parent, false), userSelf, viewCallBack);
    }

    @Override
    protected void onBindViewHolder(@NonNull LiveViewHolder holder, @NonNull Matrixlist item) {
        // Set before setView, which reads it, and used later by the click listeners.
        holder.matrixlist = item;
        holder.setView();
        // The thumbnail string is passed as it is, with no split on commas and no empty check, so
        // it is treated as one address.
        GlideUtils.loadCenCrop(holder.itemView.getContext(), item.thumbnail, holder.image_short);
    }

    /**
     * Adds only the cover image view to the shared row views.
     */
    class LiveViewHolder extends BaseViewHolder {
        private ImageView image_short;

        public LiveViewHolder(View view, int userSelf, BinderViewCallBack viewCallBack) {
            super(view, userSelf, viewCallBack);
            image_short = view.findViewById(R.id.image_short);
        }
    }
}

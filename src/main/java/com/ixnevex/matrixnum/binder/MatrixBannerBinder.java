/*
 * Binds a MatixDataBean row to an auto-scrolling image banner. Each holder sizes and configures
 * its Banner once at creation. Each bind then copies the thumbnail and title of every matrix_list
 * entry into the holder's lists and restarts the banner. Tapping page n opens the details of entry
 * n in the bean last bound, which lines up because the lists are filled in that same order.
 */
package com.ixnevex.matrixnum.binder;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.ixnevex.banner.Banner;
import com.ixnevex.banner.Transformer;
import com.ixnevex.banner.listener.OnBannerListener;
import com.ixnevex.banner.loader.ImageLoaderInterface;
import com.ixnevex.matrixnum.R;
import com.ixnevex.matrixnum.bean.MatixDataBean;
import com.ixnevex.matrixnum.utils.JumpUtils;
import com.ixnevex.matrixnum.utils.RoundAngleImageView;
import com.ixnevex.matrixnum.utils.UITools;

import java.util.ArrayList;
import java.util.List;

import me.drakeet.multitype.ItemViewBinder;

public class MatrixBannerBinder extends ItemViewBinder<MatixDataBean, MatrixBannerBinder.BannerViewHolder> {

    @NonNull
    @Override
    protected BannerViewHolder onCreateViewHolder(@NonNull LayoutInflater layoutInflater, @NonNull ViewGroup parent) {
        View view = layoutInflater.inflate(R.layout.matrix_item_matrix_banner, parent, false);
        return new BannerViewHolder(view);
    }

    @Override
    protected void onBindViewHolder(@NonNull BannerViewHolder bannerViewHolder, @NonNull MatixDataBean matixDataBean) {
        // Stored before the pages are rebuilt so the banner click listener resolves positions
        // against this row's items.
        bannerViewHolder.dataBean = matixDataBean;
        // An empty list empties the banner, as on a new holder, so no earlier page is left to tap.
        if (matixDataBean.matrix_list.isEmpty()) {
            bannerViewHolder.mBanner.setImages(matixDataBean.matrix_list).setBannerTitles(new ArrayList<>()).start();
            return;
        } else {
            // The holder lists are reused across binds, so they are cleared first; without this a
            // recycled holder would append the new pages after the old ones.
            bannerViewHolder.imageUrl.clear();
            bannerViewHolder.titleList.clear();
            int size = matixDataBean.matrix_list.size();
            for (int i = 0; i < size; i++) {
                bannerViewHolder.imageUrl.add(matixDataBean.matrix_list.get(i).thumbnail);
                bannerViewHolder.titleList.add(matixDataBean.matrix_list.get(i).title);
            }
            bannerViewHolder.mBanner.setImages(bannerViewHolder.imageUrl);
            bannerViewHolder.mBanner.setBannerTitles(bannerViewHolder.titleList);
            bannerViewHolder.mBanner.start();
        }
    }

    class BannerViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout linear_banner;
        private Banner mBanner;
        private List<String> titleList = new ArrayList<>();
        private List<String> imageUrl = new ArrayList<>();
        private MatixDataBean dataBean;


        public BannerViewHolder(View view) {
            super(view);
            mBanner =view.findViewById(R.id.banner);
            linear_banner=view.findViewById(R.id.linear_banner);

            // The height keeps a 1.77 width-to-height ratio of the screen width minus 30dp. For
            // example, if dip2px returns 90 on a 1080-pixel-wide screen, the height is (int)(990 /
            // 1.77) = 559 pixels.
            int draw_width = UITools.getWindowWidth(view.getContext()) - UITools.dip2px(view.getContext(), 30);
            ViewGroup.LayoutParams layoutParams = mBanner.getLayoutParams();
            layoutParams.height = (int) (draw_width / 1.77);
            mBanner.setLayoutParams(layoutParams);

            //设置banner样式
            mBanner.setBannerStyle(6);
            //设置图片加载器
            mBanner.setImageLoader(new CustomRoundedImageLoader());
            //设置轮播样式
            mBanner.setBannerAnimation(Transformer.RotateDown);
            //设置轮播时间
            mBanner.setDelayTime(2000);
            //设置指示器位置（当banner模式中有指示器时）
            mBanner.setIndicatorGravity(7);
            mBanner.setOnBannerListener(new OnBannerListener() {
                @Override
                public void OnBannerClick(int position) {
                    // position indexes dataBean.matrix_list directly, relying on imageUrl having
                    // been built from that list in the same order.
                    JumpUtils.Jump2Details(view.getContext(),dataBean.matrix_list.get(position));
                }
            });
        }
    }

    /**
     * Supplies the rounded image views the banner pages use and loads each page's path, here a
     * thumbnail string, into them with Glide.
     */
    private class CustomRoundedImageLoader implements ImageLoaderInterface {

        @Override
        public void displayImage(Context context, Object path, View imageView) {
            // The cast to ImageView holds for the RoundAngleImageView that createImageView
            // returns.
            Glide.with(context)
                    .load(path)
                    .into((ImageView) imageView);
        }

        @Override
        public ImageView createImageView(Context context) {
            return new RoundAngleImageView(context);
        }
    }

}

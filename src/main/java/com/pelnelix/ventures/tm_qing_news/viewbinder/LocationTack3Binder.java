/*
 * Binds an Information item into a row with a title, date, optional source, three thumbnails and a
 * navigation-type badge, where the thumbnail shape comes from the app config's picProportion. The
 * multitype adapter calls onCreateViewHolder to inflate the layout and build a ViewHolder, then
 * calls onBindViewHolder for each shown item. That method passes the item's informationId to
 * Track.showItem and hands off to ViewHolder.bind. The holder keeps the bound item in a field that
 * its click listener reads, so a tap navigates with the item last bound to that row. Images load
 * through loadImage, which adds a shared rounded-corner option only when it is given one.
 */
package com.pelnelix.ventures.tm_qing_news.viewbinder;

import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bumptech.glide.request.RequestOptions;
import com.pelnelix.ventures.GlideApp;
import com.pelnelix.ventures.tm_qing_news.R;
import com.pelnelix.ventures.tm_qing_news.common.AppConfiger;
import com.pelnelix.ventures.tm_qing_news.common.CommonUtils;
import com.pelnelix.ventures.tm_qing_news.common.LabelHelper;
import com.pelnelix.ventures.tm_qing_news.common.NavigateUtils;
import com.pelnelix.ventures.tm_qing_news.common.RoundTransformation;
import com.pelnelix.ventures.tm_qing_news.common.Track;
import com.pelnelix.ventures.tm_qing_news.pojo.AppConfig;
import com.pelnelix.ventures.tm_qing_news.pojo.Information;
import com.pelnelix.ventures.tm_qing_news.widget.RatioImageView;

import me.drakeet.multitype.ItemViewBinder;

public class LocationTack3Binder extends ItemViewBinder<Information, LocationTack3Binder.ViewHolder> {
    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // attachToRoot is false because the RecyclerView adds the row to its parent itself.
        View root = inflater.inflate(R.layout.tm_qing_news_news_item3_style_right_layout, parent, false);
        return new ViewHolder(root);
    }

    @Override
    protected void onBindViewHolder(@NonNull LocationTack3Binder.ViewHolder holder, @NonNull Information item) {
        Track.showItem(item.informationId);
        holder.bind(item);
    }

    /**
     * Inner, non-static class; each instance caches its views, the rounded-corner options and the
     * config for every later bind.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        private Information item;
        private TextView title;
        private TextView newsDate;
        private TextView newsSource;
        private TextView tvType;
        private RequestOptions options;
        private AppConfig.Config config;
        private RatioImageView iv1;
        private RatioImageView iv2;
        private RatioImageView iv3;


        public ViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.news_title);
            newsDate = itemView.findViewById(R.id.news_date);
            newsSource = itemView.findViewById(R.id.news_source);
            iv1 = itemView.findViewById(R.id.frame1_iv);
            iv2 = itemView.findViewById(R.id.frame2_iv);
            iv3 = itemView.findViewById(R.id.frame3_iv);
            tvType = itemView.findViewById(R.id.type);
            // Starts hidden; bind sets the real visibility from item.resource on each call.
            newsSource.setVisibility(View.GONE);
            CommonUtils.setTextSpance(title);
            // Built once per holder: a corner radius of 6dp converted to pixels for the current
            // screen density.
            options = new RequestOptions().transform(new RoundTransformation(CommonUtils.dip2px(itemView.getContext(), 6)));
            // The config is read once here, so every bind of this holder uses the values present
            // when the row was created.
            config = AppConfiger.getInstance().getConfig(itemView.getContext());

            // The lambda reads the item field at click time, not at construction, so it follows
            // whatever bind last stored.
            itemView.setOnClickListener(v -> NavigateUtils.navigate(itemView.getContext(), item));
        }

        void bind(Information item) {

            this.item = item;

            // A recycled row may still show an older source, so both branches set visibility
            // explicitly.
            if (TextUtils.isEmpty(item.resource)) {
                newsSource.setVisibility(View.GONE);
            } else {
                newsSource.setVisibility(View.VISIBLE);
                newsSource.setText(item.resource);
            }
            newsDate.setText(item.time);
            LabelHelper.showTopTitle(title, item, 3);
            String[] thumbs = item.thumbnail.split(",");
            // picProportion is "width:height"; rounded corners only for ratios below 1.77
            float ratio = 1.77f;
            // Any failure, such as a null config or picProportion or a non-numeric part, is caught
            // and keeps the 1.77 default. Examples: "4:3" gives 1.333, which is below 1.77, so the
            // corners are rounded. "16:9" gives 1.778, and "4:3:1" fails the length check and
            // stays at 1.77, so both load without rounding.
            try {
                String[] arr = config.picProportion.split(":");
                if (arr.length == 2) {
                    ratio = Float.parseFloat(arr[0]) / Float.parseFloat(arr[1]);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            iv1.setRatio(ratio);
            iv2.setRatio(ratio);
            iv3.setRatio(ratio);
            if (ratio < 1.77f) {
                loadImage(thumbs[0], iv1, options);
                loadImage(thumbs[1], iv2, options);
            } else {
                loadImage(thumbs[0], iv1, null);
                loadImage(thumbs[1], iv2, null);
            }
            String url2 = null;
            // Only a list of three or more parts fills the third image. Otherwise a null url is
            // loaded, which drops any image left from a recycled row and shows the placeholder.
            if (thumbs.length >= 3) {
                url2 = thumbs[2];
            }
            if (ratio < 1.77f) {
                loadImage(url2, iv3, options);
            } else {
                loadImage(url2, iv3, null);
            }
            // A null type hides the badge with INVISIBLE, which keeps its space in the layout,
            // rather than GONE.
            final NavigateUtils.Type type = NavigateUtils.getNavigateType(item);
            if (type == null) {
                tvType.setVisibility(View.INVISIBLE);
            } else {
                tvType.setVisibility(View.VISIBLE);
                Drawable drawable = tvType.getContext().getDrawable(type.resId);
                // getCompoundDrawables returns left, top, right, bottom; passing back entries 1 to
                // 3 keeps the existing top, right and bottom drawables and replaces only the left
                // icon.
                tvType.setCompoundDrawablesWithIntrinsicBounds(drawable, tvType.getCompoundDrawables()[1], tvType.getCompoundDrawables()[2],
                        tvType.getCompoundDrawables()[3]);
                tvType.setText(type.name);
            }
        }

        /**
         * Both branches use the placeholder for loading and for errors; non-null options add the
         * rounded transformation. Glide.with(target) ties the request to the view, and
         * into(target) replaces any earlier request on that view, so a recycled frame does not
         * show a stale load.
         */
        private void loadImage(String path, RatioImageView target, RequestOptions options) {
            if (options != null) {
                GlideApp.with(target).load(path).placeholder(R.mipmap.tm_qing_news_placeholder).
                        error(R.mipmap.tm_qing_news_placeholder).apply(options).into(target);
            } else {
                GlideApp.with(target).load(path).placeholder(R.mipmap.tm_qing_news_placeholder).
                        error(R.mipmap.tm_qing_news_placeholder).into(target);
            }
        }
    }
}

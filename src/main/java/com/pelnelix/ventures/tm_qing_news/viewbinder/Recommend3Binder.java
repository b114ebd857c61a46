/*
 * Renders a recommendation item with a title, source, date, three cover images and an optional
 * type badge in a multitype RecyclerView list. onCreateViewHolder inflates the row, and the
 * ViewHolder looks up its views once and builds a rounded-corner Glide option. onBindViewHolder
 * records an impression through Track, then hands the item to ViewHolder.bind, which fills every
 * view. The click listener reads the holder's item field when tapped, so it always navigates with
 * the item bound last.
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
import com.pelnelix.ventures.tm_qing_news.common.NavigateUtils;
import com.pelnelix.ventures.tm_qing_news.common.RoundTransformation;
import com.pelnelix.ventures.tm_qing_news.common.Track;
import com.pelnelix.ventures.tm_qing_news.common.UIUtils;
import com.pelnelix.ventures.tm_qing_news.pojo.AppConfig;
import com.pelnelix.ventures.tm_qing_news.pojo.RecommendInfo;
import com.pelnelix.ventures.tm_qing_news.widget.RatioImageView;

import me.drakeet.multitype.ItemViewBinder;

public class Recommend3Binder extends ItemViewBinder<RecommendInfo, Recommend3Binder.ViewHolder> {

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View root = inflater.inflate(R.layout.tm_qing_news_news_item3_layout, parent, false);
        return new ViewHolder(root);
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull RecommendInfo item) {
        // Runs on every bind, so a recycled row that scrolls back into view reports its item
        // again.
        Track.showItem(item.getItemId());
        holder.bind(item);
    }

    /**
     * Keeps the currently bound item so the single click listener set in the constructor stays
     * correct across recycling.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {

        private TextView title;
        private TextView newsDate;
        private TextView newsSource;
        private RatioImageView iv1;
        private RatioImageView iv2;
        private RatioImageView iv3;
        private RecommendInfo item;
        private RequestOptions options;
        private AppConfig.Config config;
        private TextView tvType;

        ViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.news_title);
            newsDate = itemView.findViewById(R.id.news_date);
            newsSource = itemView.findViewById(R.id.news_source);
            iv1 = itemView.findViewById(R.id.frame1_iv);
            iv2 = itemView.findViewById(R.id.frame2_iv);
            iv3 = itemView.findViewById(R.id.frame3_iv);
            tvType = itemView.findViewById(R.id.type);
            CommonUtils.setTextSpance(title);
            // Built once per holder, with corners rounded by 6dp converted to pixels for the
            // screen density; bind decides per item whether to apply it.
            options = new RequestOptions().transform(new RoundTransformation(CommonUtils.dip2px(itemView.getContext(), 6.0F)));
            config = AppConfiger.getInstance().getConfig(itemView.getContext());
            itemView.setOnClickListener(view -> NavigateUtils.recommendNavigate(itemView.getContext(), item));
        }

        void bind(RecommendInfo item) {
            this.item = item;
            // TextUtils.isEmpty covers both null and "", and GONE removes the source from layout
            // instead of leaving a blank gap.
            if (TextUtils.isEmpty(item.getResource())) {
                newsSource.setVisibility(View.GONE);
            } else {
                newsSource.setVisibility(View.VISIBLE);
                newsSource.setText(item.getResource());
            }
            newsDate.setText(UIUtils.getTimeFormatText(item.getPublishTime() * 1000L));
            title.setText(item.getTitle());
            // Cover URLs arrive as one comma-separated string. The first two entries are read
            // unconditionally, so at least two are required; the third is optional.
            String[] paths = item.getCoverUrl().split(",");
            // Default width-to-height ratio. It stays in force when the configured proportion is
            // not two parts or when any exception is caught, such as a null config, a null
            // proportion or a non-numeric part. Example: "4:3" gives 4 / 3 ≈ 1.33.
            float picSize = 1.77f;
            try {
                String[] picProportion = config.picProportion.split(":");
                if (picProportion.length == 2) {
                    picSize = Float.parseFloat(picProportion[0]) / Float.parseFloat(picProportion[1]);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            iv1.setRatio(picSize);
            iv2.setRatio(picSize);
            iv3.setRatio(picSize);
            // Rounded corners are applied only when the ratio is strictly below 1.77. "4:3" (1.33)
            // gets them, while "16:9" (about 1.778) and the default itself do not.
            loadImage(paths[0], iv1, picSize<1.77F?options:null);
            loadImage(paths[1], iv2, picSize<1.77F?options:null);
            // With only two URLs the third slot loads null, which Glide treats as a failed load,
            // so the placeholder is shown.
            loadImage(paths.length >= 3 ? paths[2] : null, iv3, picSize<1.77F?options:null);

            // A null type hides the badge with INVISIBLE, so it keeps its space. Otherwise only
            // the left compound drawable is replaced; top, right and bottom are passed back from
            // getCompoundDrawables, which orders them left, top, right, bottom.
            NavigateUtils.Type type = NavigateUtils.getRecommendType(item);
            if (type == null) {
                tvType.setVisibility(View.INVISIBLE);
            } else {
                tvType.setVisibility(View.VISIBLE);
                Drawable drawable = tvType.getContext().getDrawable(type.resId);
                tvType.setCompoundDrawablesWithIntrinsicBounds(drawable, tvType.getCompoundDrawables()[1], tvType.getCompoundDrawables()[2], tvType.getCompoundDrawables()[3]);
                tvType.setText(type.name);
            }
        }

        /**
         * The two branches differ only in whether the rounded-corner options are applied. Both use
         * the same placeholder while loading and on error.
         */
        private void loadImage(String path, RatioImageView iv, RequestOptions localOptions) {
            if(localOptions==null){
                GlideApp.with(iv).load(path)
                        .placeholder(R.mipmap.tm_qing_news_placeholder)
                        .error(R.mipmap.tm_qing_news_placeholder)
                        .into(iv);
            }else {
                GlideApp.with(iv).load(path)
                        .placeholder(R.mipmap.tm_qing_news_placeholder)
                        .error(R.mipmap.tm_qing_news_placeholder)
                        .apply(localOptions)
                        .into(iv);
            }
        }
    }
}

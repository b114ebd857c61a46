/*
 * Binds an Information row with three thumbnails, a title, date, optional source, a
 * navigation-type badge and tag-word labels. onBindViewHolder passes the item's informationId to
 * Track.showItem and then leaves all view work to ViewHolder.bind. The holder finds its views once
 * and sets a row click that navigates with whatever item bind last stored. Unlike
 * LocationTack3Binder, every image loads with the same fixed options, with no config-driven ratio
 * or rounding.
 */
package com.pelnelix.ventures.tm_qing_news.viewbinder;

import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelnelix.ventures.GlideApp;
import com.pelnelix.ventures.tm_qing_news.R;
import com.pelnelix.ventures.tm_qing_news.common.CommonUtils;
import com.pelnelix.ventures.tm_qing_news.common.LabelHelper;
import com.pelnelix.ventures.tm_qing_news.common.NavigateUtils;
import com.pelnelix.ventures.tm_qing_news.common.TagHelper;
import com.pelnelix.ventures.tm_qing_news.common.Track;
import com.pelnelix.ventures.tm_qing_news.pojo.Information;

import me.drakeet.multitype.ItemViewBinder;

public class NewsItem3Binder extends ItemViewBinder<Information, NewsItem3Binder.ViewHolder> {
    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View root = inflater.inflate(R.layout.tm_qing_news_news_item3_layout, parent, false);
        return new ViewHolder(root);
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull Information item) {
        Track.showItem(item.informationId);
        holder.bind(item);
    }

    /**
     * Static nested class, so it holds no reference to the binder; all of its state belongs to one
     * row.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        private Information item;
        private TextView title;
        private TextView newsDate;
        private TextView newsSource;
        private TextView tvType;
        private ImageView iv1;
        private ImageView iv2;
        private ImageView iv3;
        private LinearLayout linearLabel;

        ViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.news_title);
            newsDate = itemView.findViewById(R.id.news_date);
            newsSource = itemView.findViewById(R.id.news_source);
            iv1 = itemView.findViewById(R.id.frame1_iv);
            iv2 = itemView.findViewById(R.id.frame2_iv);
            iv3 = itemView.findViewById(R.id.frame3_iv);
            tvType = itemView.findViewById(R.id.type);
            linearLabel = itemView.findViewById(R.id.linear_label);
            CommonUtils.setTextSpance(title);
            // Reads the item field when tapped, so it always uses the item passed to the latest
            // bind.
            itemView.setOnClickListener(v -> {
                NavigateUtils.navigate(itemView.getContext(), item);
            });
        }

        void bind(Information item) {
            this.item = item;
            // Both branches set visibility because a recycled holder may still show the previous
            // source.
            if (TextUtils.isEmpty(item.resource)) {
                newsSource.setVisibility(View.GONE);
            } else {
                newsSource.setVisibility(View.VISIBLE);
                newsSource.setText(item.resource);
            }
            newsDate.setText(item.time);
            // The 3 is the same value LocationTack3Binder passes, while the one-image and
            // text-only binders pass 1 and 0.
            LabelHelper.showTopTitle(title, item, 3);
            // Entries 0 and 1 are loaded directly; the third image is filled only when there are
            // at least three entries.
            String[] thumbs = item.thumbnail.split(",");
            // Loading into the same view replaces any earlier request for it, and the placeholder
            // covers both loading and failure.
            GlideApp.with(iv1).load(thumbs[0])
                    .placeholder(R.mipmap.tm_qing_news_placeholder)
                    .error(R.mipmap.tm_qing_news_placeholder).into(iv1);
            GlideApp.with(iv2).load(thumbs[1])
                    .placeholder(R.mipmap.tm_qing_news_placeholder)
                    .error(R.mipmap.tm_qing_news_placeholder).into(iv2);
            // A null url drops any image left from a recycled row and shows the placeholder.
            String url = null;
            if (thumbs.length >= 3) {
                url = thumbs[2];
            }
            GlideApp.with(iv3).load(url).placeholder(R.mipmap.tm_qing_news_placeholder)
                    .error(R.mipmap.tm_qing_news_placeholder).into(iv3);

            // A null type hides the badge but keeps its space (INVISIBLE); otherwise the left
            // drawable and the text come from the type, and the other three compound drawables are
            // kept.
            final NavigateUtils.Type type = NavigateUtils.getNavigateType(item);
            if (type == null) {
                tvType.setVisibility(View.INVISIBLE);
            } else {
                tvType.setVisibility(View.VISIBLE);
                Drawable drawable = tvType.getContext().getDrawable(type.resId);
                tvType.setCompoundDrawablesWithIntrinsicBounds(drawable, tvType.getCompoundDrawables()[1], tvType.getCompoundDrawables()[2],
                        tvType.getCompoundDrawables()[3]);
                tvType.setText(type.name);
            }
            // Removed first since a recycled holder keeps the last item's labels.
            linearLabel.removeAllViews();
            if (!TextUtils.isEmpty(item.tagWords)) {
                // The character class matches a literal pipe, because a bare "|" would be regex
                // alternation. For "hot|local", two label views are inflated and added at indexes
                // 0 and 1, keeping that order.
                String[] tagwords = item.tagWords.split("[|]");
                for (int i = 0; i < tagwords.length; i++) {
                    // Inflated with linearLabel as parent so its layout params apply, but not
                    // attached; addView below attaches it.
                    View inflate = LayoutInflater.from(itemView.getContext()).inflate(R.layout.item_tm_qing_news_label_layout, linearLabel, false);
                    TextView lableType = inflate.findViewById(R.id.lable_type);
                    lableType.setText(tagwords[i]);
                    TagHelper.setBackGround(inflate);
                    linearLabel.addView(inflate, i);
                }
            }
        }
    }
}

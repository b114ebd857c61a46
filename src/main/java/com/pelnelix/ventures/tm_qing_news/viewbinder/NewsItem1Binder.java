/*
 * Binds an Information row with one thumbnail, a title, date, optional source, a navigation-type
 * badge, tag-word labels and, for live items, a live state. All filling happens in
 * onBindViewHolder, which writes straight into the holder's fields; the ViewHolder only finds its
 * views and wires the row click. The holder extends BaseViewHolder, which supplies the moduleInfo
 * field, setLive() and the liveState view used for live rows.
 */
package com.pelnelix.ventures.tm_qing_news.viewbinder;

import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelnelix.ventures.GlideApp;
import com.pelnelix.ventures.tm_qing_news.R;
import com.pelnelix.ventures.tm_qing_news.adapter.BaseViewHolder;
import com.pelnelix.ventures.tm_qing_news.common.CommonUtils;
import com.pelnelix.ventures.tm_qing_news.common.LabelHelper;
import com.pelnelix.ventures.tm_qing_news.common.NavigateUtils;
import com.pelnelix.ventures.tm_qing_news.common.TagHelper;
import com.pelnelix.ventures.tm_qing_news.common.Track;
import com.pelnelix.ventures.tm_qing_news.pojo.Information;

import me.drakeet.multitype.ItemViewBinder;

public class NewsItem1Binder extends ItemViewBinder<Information, NewsItem1Binder.ViewHolder> {
    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // attachToRoot is false; RecyclerView attaches the row itself.
        View root = inflater.inflate(R.layout.tm_qing_news_news_item1_layout, parent, false);
        return new ViewHolder(root);
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull Information item) {
        // Set before anything else so the click listener, which reads this field when tapped,
        // navigates with this item.
        holder.item = item;
        Track.showItem(item.informationId);
        if (TextUtils.isEmpty(item.resource)) {
            holder.newsSource.setVisibility(View.GONE);
        } else {
            holder.newsSource.setVisibility(View.VISIBLE);
            holder.newsSource.setText(item.resource);
        }
        holder.newsDate.setText(item.time);
        LabelHelper.showTopTitle(holder.title, item, 1);

        // Only the first comma-separated part is shown; with no comma the whole string is used.
        String[] thumbs = item.thumbnail.split(",");

        GlideApp.with(holder.newsThumbnail).load(thumbs[0])
                .placeholder(R.mipmap.tm_qing_news_placeholder)
                .error(R.mipmap.tm_qing_news_placeholder).into(holder.newsThumbnail);

        // Items whose moduleName is "fslive" put their moduleInfo on the holder before setLive()
        // runs; any other item hides liveState so a recycled live row does not keep the badge.
        if ("fslive".equals(item.moduleName)) {
            holder.moduleInfo = item.moduleInfo;
            holder.setLive();
        } else {
            holder.liveState.setVisibility(View.GONE);
        }
        final NavigateUtils.Type type = NavigateUtils.getNavigateType(item);
        if (type == null) {
            // INVISIBLE rather than GONE keeps the badge's space in the layout.
            holder.tvType.setVisibility(View.INVISIBLE);
        } else {
            holder.tvType.setVisibility(View.VISIBLE);
            Drawable drawable = holder.tvType.getContext().getDrawable(type.resId);
            // Only the left drawable is replaced; indices 1 to 3 of getCompoundDrawables keep the
            // existing top, right and bottom ones.
            holder.tvType.setCompoundDrawablesWithIntrinsicBounds(drawable, holder.tvType.getCompoundDrawables()[1], holder.tvType.getCompoundDrawables()[2],
                    holder.tvType.getCompoundDrawables()[3]);
            holder.tvType.setText(type.name);
        }
        // Cleared so labels from a previously bound item do not pile up.
        holder.linearLabel.removeAllViews();
        if (!TextUtils.isEmpty(item.tagWords)) {
            // Splits on a literal pipe; "a|b" gives two labels.
            String[] tagwords = item.tagWords.split("[|]");
            for (int i = 0; i < tagwords.length; i++) {
                View inflate = LayoutInflater.from(holder.itemView.getContext()).inflate(R.layout.item_tm_qing_news_label_layout, holder.linearLabel, false);
                TextView lableType = inflate.findViewById(R.id.lable_type);
                lableType.setText(tagwords[i]);
                TagHelper.setBackGround(inflate);
                holder.linearLabel.addView(inflate, i);
            }
        }
    }

    static class ViewHolder extends BaseViewHolder{
        private Information item;
        private TextView title;
        private TextView newsDate;
        private TextView newsSource;
        private ImageView newsThumbnail;

        private TextView tvType;
        private LinearLayout linearLabel;
        ViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.news_title);
            newsDate = itemView.findViewById(R.id.news_date);
            newsSource = itemView.findViewById(R.id.news_source);
            newsThumbnail = itemView.findViewById(R.id.news_thumbnail);
            tvType = itemView.findViewById(R.id.type);
            linearLabel = itemView.findViewById(R.id.linear_label);
            CommonUtils.setTextSpance(title);

            itemView.setOnClickListener(v -> {
                NavigateUtils.navigate(itemView.getContext(), item);
            });
        }
    }
}

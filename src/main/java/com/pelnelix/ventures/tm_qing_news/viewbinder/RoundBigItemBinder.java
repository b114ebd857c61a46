/*
 * Binds a news item with one large rounded image, plus a live-stream badge path, in a multitype
 * list. All binding happens in the binder's onBindViewHolder, which writes straight into the
 * holder's private fields. The holder only looks up views, builds the 6dp rounded-corner option
 * and installs the click listener. liveState, moduleInfo, setLive and setLiveDownViewState come
 * from BaseViewHolder and are used only in the badge branch.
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

import com.bumptech.glide.request.RequestOptions;
import com.pelnelix.ventures.GlideApp;
import com.pelnelix.ventures.tm_qing_news.R;
import com.pelnelix.ventures.tm_qing_news.adapter.BaseViewHolder;
import com.pelnelix.ventures.tm_qing_news.common.CommonUtils;
import com.pelnelix.ventures.tm_qing_news.common.LabelHelper;
import com.pelnelix.ventures.tm_qing_news.common.NavigateUtils;
import com.pelnelix.ventures.tm_qing_news.common.RoundTransformation;
import com.pelnelix.ventures.tm_qing_news.common.TagHelper;
import com.pelnelix.ventures.tm_qing_news.common.Track;
import com.pelnelix.ventures.tm_qing_news.pojo.Information;

import me.drakeet.multitype.ItemViewBinder;

/**
 * 大图的布局
 */
public class RoundBigItemBinder extends ItemViewBinder<Information, RoundBigItemBinder.ViewHolder> {

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View root = inflater.inflate(R.layout.tm_qing_news_round_item1_big_layout, parent, false);
        return new ViewHolder(root);
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull Information item) {
        Track.showItem(item.informationId);
        // Stored first so the click listener, which reads this field when tapped, navigates to the
        // item now on screen.
        holder.item = item;
        if(TextUtils.isEmpty(item.resource)){
            holder.newsSource.setVisibility(View.GONE);
        }else {
            holder.newsSource.setVisibility(View.VISIBLE);
            holder.newsSource.setText(item.resource);
        }
        holder.newsDate.setText(item.time);
        LabelHelper.showTopTitle(holder.title, item, 1);
        // Only the first comma-separated URL is loaded. A thumbnail with no comma still yields a
        // one-element array.
        String[] paths = item.thumbnail.split(",");
        GlideApp.with(holder.newsThumbnail).load(paths[0])
                .placeholder(R.mipmap.tm_qing_news_placeholder)
                .error(R.mipmap.tm_qing_news_placeholder)
                .apply(holder.options)
                .into(holder.newsThumbnail);
        // The live path applies only when no navigate type is found and moduleName is "fslive";
        // there moduleInfo is stored on the holder before setLive runs. In every other case the
        // live badge is hidden and setLiveDownViewState(false) is called.
        NavigateUtils.Type type = NavigateUtils.getNavigateType(item);
        if(type == null){
            holder.tvType.setVisibility(View.INVISIBLE);
            if("fslive".equals(item.moduleName)){
                holder.moduleInfo = item.moduleInfo;
                holder.setLive();
            }else {
                holder.liveState.setVisibility(View.GONE);
                holder.setLiveDownViewState(false);
            }
        }else {
            holder.tvType.setVisibility(View.VISIBLE);
            // a recycled holder may still show a live item's badge
            holder.liveState.setVisibility(View.GONE);
            holder.setLiveDownViewState(false);
            Drawable drawable = holder.tvType.getContext().getDrawable(type.resId);
            // Replaces only the left drawable and keeps top, right and bottom from
            // getCompoundDrawables.
            holder.tvType.setCompoundDrawablesWithIntrinsicBounds(drawable,holder.tvType.getCompoundDrawables()[1],holder.tvType.getCompoundDrawables()[2],holder.tvType.getCompoundDrawables()[3]);
            holder.tvType.setText(type.name);
        }
        // Cleared on each bind so the previous item's labels don't remain. Tags are split on a
        // literal pipe and inserted in their original order.
        holder.linearLabel.removeAllViews();
        if (!TextUtils.isEmpty(item.tagWords)) {// 添加标签
            String[] tagWord = item.tagWords.split("[|]");
            for (int i = 0; i < tagWord.length; i++) {
                View view = LayoutInflater.from(holder.itemView.getContext()).inflate(R.layout.item_tm_qing_news_label_layout, holder.linearLabel, false);
                TextView child = view.findViewById(R.id.lable_type);
                child.setText(tagWord[i]);
                TagHelper.setBackGround(view);
                holder.linearLabel.addView(view, i);
            }
        }
    }

    class ViewHolder extends BaseViewHolder {

        private Information item;
        private TextView title;
        private TextView newsDate;
        private TextView newsSource;
        private ImageView newsThumbnail;
        private RequestOptions options;
        private TextView tvType;
        private LinearLayout linearLabel;

        public ViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.news_title);
            newsDate = itemView.findViewById(R.id.news_date);
            newsSource = itemView.findViewById(R.id.news_source);
            newsThumbnail = itemView.findViewById(R.id.news_thumbnail);
            tvType = itemView.findViewById(R.id.type);
            linearLabel = itemView.findViewById(R.id.linear_label);
            CommonUtils.setTextSpance(title);
            options = new RequestOptions().transform(new RoundTransformation(CommonUtils.dip2px(itemView.getContext(), 6.0F)));
            // The listener reads the item field at click time, which onBindViewHolder updates on
            // every bind.
            itemView.setOnClickListener(view -> {
                NavigateUtils.navigate(itemView.getContext(), item);
            });
        }
    }
}

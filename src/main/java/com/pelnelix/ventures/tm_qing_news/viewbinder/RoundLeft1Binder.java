/*
 * Binds a news item with one rounded thumbnail, a type or live badge, tag labels and an optional
 * category tag. onBindViewHolder does all the filling directly on the holder's fields. The holder
 * caches its views, the app config and a 6dp rounded-corner option, and installs the row and tag
 * click listeners. showTag is protected so RoundRight1Binder can pass it through while reusing
 * this binding with another layout.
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
import com.pelnelix.ventures.tm_qing_news.common.AppConfiger;
import com.pelnelix.ventures.tm_qing_news.common.CommonUtils;
import com.pelnelix.ventures.tm_qing_news.common.LabelHelper;
import com.pelnelix.ventures.tm_qing_news.common.NavigateUtils;
import com.pelnelix.ventures.tm_qing_news.common.RoundTransformation;
import com.pelnelix.ventures.tm_qing_news.common.TagHelper;
import com.pelnelix.ventures.tm_qing_news.common.Track;
import com.pelnelix.ventures.tm_qing_news.pojo.AppConfig;
import com.pelnelix.ventures.tm_qing_news.pojo.Information;
import com.pelnelix.ventures.tm_qing_news.ui.TagListActivity;

import me.drakeet.multitype.ItemViewBinder;

public class RoundLeft1Binder extends ItemViewBinder<Information, RoundLeft1Binder.ViewHolder> {

    /**
     * Read in onCreateViewHolder and passed to each new holder. It only gates whether tapping the
     * category tag opens TagListActivity.
     */
    protected boolean showTag = true;

    public RoundLeft1Binder() {
    }

    public RoundLeft1Binder(boolean showTag) {
        this.showTag = showTag;
    }

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View root = inflater.inflate(R.layout.tm_qing_news_round_left_layout, parent, false);
        return new ViewHolder(root, showTag);
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull Information item) {
        // Set before any view is filled so the row click listener navigates to the item now bound.
        holder.item = item;
        Track.showItem(item.informationId);
        if(TextUtils.isEmpty(item.resource)){
            holder.newsSource.setVisibility(View.GONE);
        }else {
            holder.newsSource.setVisibility(View.VISIBLE);
            holder.newsSource.setText(item.resource);
        }
        holder.newsDate.setText(item.time);
        LabelHelper.showTopTitle(holder.title, item, 1);
        // Only the first comma-separated URL is loaded, with rounded corners always applied.
        String[] paths = item.thumbnail.split(",");
        GlideApp.with(holder.newsThumbnail).load(paths[0])
                .placeholder(R.mipmap.tm_qing_news_placeholder)
                .error(R.mipmap.tm_qing_news_placeholder)
                .apply(holder.options)
                .into(holder.newsThumbnail);

        NavigateUtils.Type type = NavigateUtils.getNavigateType(item);
        // With no navigate type, a moduleName of "fslive" marks a live item: moduleInfo is copied
        // to the holder before setLive runs. Other items in this branch only have the live badge
        // hidden.
        if(type==null){
            holder.tvType.setVisibility(View.INVISIBLE);
            // 判断如果是直播
            if("fslive".equals(item.moduleName)){
                holder.moduleInfo = item.moduleInfo;
                holder.setLive();
            }else {
                holder.liveState.setVisibility(View.GONE);
            }
        }else {
            holder.tvType.setVisibility(View.VISIBLE);
            // a recycled holder may still show a live item's badge
            holder.liveState.setVisibility(View.GONE);
            holder.setLiveDownViewState(false);
            Drawable drawable = holder.tvType.getContext().getDrawable(type.resId);
            holder.tvType.setCompoundDrawablesWithIntrinsicBounds(drawable, holder.tvType.getCompoundDrawables()[1], holder.tvType.getCompoundDrawables()[2], holder.tvType.getCompoundDrawables()[3]);
            holder.tvType.setText(type.name);
        }

        // Clearing first keeps a recycled row from showing the previous item's labels.
        holder.linearLabel.removeAllViews();
        if (!TextUtils.isEmpty(item.tagWords)) {// 添加标签
            // Splits on a literal pipe, so "hot|new" gives two labels. Each label is inserted at
            // index i, which equals the current child count, so order is kept.
            String[] tagWord = item.tagWords.split("[|]");
            for (int i = 0; i < tagWord.length; i++) {
                View view = LayoutInflater.from(holder.itemView.getContext()).inflate(R.layout.item_tm_qing_news_label_layout, holder.linearLabel, false);
                TextView child = view.findViewById(R.id.lable_type);
                child.setText(tagWord[i]);
                TagHelper.setBackGround(view);
                holder.linearLabel.addView(view, i);
            }
        }

        // The tag needs only the config flag and a non-empty className, with no style exclusion.
        // The spacer view is shown exactly when the tag is hidden.
        if (holder.config.isShowClassTag && !TextUtils.isEmpty(item.className)) {
            holder.tvTag.setVisibility(View.VISIBLE);
            holder.viewMagin.setVisibility(View.GONE);
            holder.tvTag.setText(item.className);
        } else {
            holder.tvTag.setVisibility(View.GONE);
            holder.viewMagin.setVisibility(View.VISIBLE);
        }
    }

    class ViewHolder extends BaseViewHolder {

        private Information item;
        private TextView title;
        private TextView newsDate;
        private TextView newsSource;
        private ImageView newsThumbnail;
        private TextView tvType;
        private RequestOptions options;
        private LinearLayout linearLabel;
        private TextView tvTag;
        /**
         * Fetched once in the constructor and read on every bind for isShowClassTag.
         */
        private AppConfig.Config config;
        private View viewMagin;

        public ViewHolder(View itemView, boolean showTag) {
            super(itemView);
            title = itemView.findViewById(R.id.news_title);
            newsDate = itemView.findViewById(R.id.news_date);
            newsSource = itemView.findViewById(R.id.news_source);
            newsThumbnail = itemView.findViewById(R.id.news_thumbnail);
            tvType = itemView.findViewById(R.id.type);
            linearLabel = itemView.findViewById(R.id.linear_label);
            tvTag = itemView.findViewById(R.id.tag);
            viewMagin = itemView.findViewById(R.id.view_magin);
            config = AppConfiger.getInstance().getConfig(itemView.getContext());
            CommonUtils.setTextSpance(title);
            options = new RequestOptions().transform(new RoundTransformation(CommonUtils.dip2px(itemView.getContext(), 6.0F)));
            itemView.setOnClickListener(view -> {
                NavigateUtils.navigate(itemView.getContext(), item);
            });
            // The tag stays clickable even when showTag is false, and the tap then does nothing.
            // It opens the list for the tag's current text, which bind sets to className.
            tvTag.setOnClickListener(view1 -> {
                // 标签点击事件
                if (showTag) {
                    TagListActivity.start(view1.getContext(), tvTag.getText().toString());
                }
            });
        }
    }
}

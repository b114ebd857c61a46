/*
 * Binds a news item with three rounded images, a type badge, a row of tag labels and an optional
 * category tag in a multitype list. The binder's showTag flag is handed to each ViewHolder when it
 * is created and only decides whether tapping the category tag opens TagListActivity.
 * onBindViewHolder records an impression, then ViewHolder.bind fills every view. The row and tag
 * listeners are set once in the constructor and read the holder's current item and tag text when
 * tapped, so they follow whichever item was bound last.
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

import com.bumptech.glide.request.RequestOptions;
import com.pelnelix.ventures.GlideApp;
import com.pelnelix.ventures.tm_qing_news.R;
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

/**
 * 三张图片展示
 */
public class Round3ItemBinder extends ItemViewBinder<Information, Round3ItemBinder.ViewHolder> {

    /**
     * Defaults to true; the one-argument constructor lets a list turn off tag navigation.
     */
    private boolean showTag = true;

    public Round3ItemBinder() {
    }

    public Round3ItemBinder(boolean showTag) {
        this.showTag = showTag;
    }

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View root = inflater.inflate(R.layout.tm_qing_news_round_item3_layout, parent, false);
        return new ViewHolder(root, showTag);
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull Information item) {
        Track.showItem(item.informationId);
        holder.bind(item);
    }

    /**
     * Inner class, so each holder keeps a reference to its enclosing binder.
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        private Information item;
        private TextView title;
        private TextView newsDate;
        private TextView newsSource;
        private ImageView iv1;
        private ImageView iv2;
        private ImageView iv3;
        private TextView tvType;
        private RequestOptions options;
        private LinearLayout linearLabel;
        private TextView tvTag;
        private AppConfig.Config config;
        private View viewMagin;

        public ViewHolder(View view, boolean showTag) {
            super(view);
            title = view.findViewById(R.id.news_title);
            newsDate = view.findViewById(R.id.news_date);
            newsSource = view.findViewById(R.id.news_source);
            iv1 = view.findViewById(R.id.frame1_iv);
            iv2 = view.findViewById(R.id.frame2_iv);
            iv3 = view.findViewById(R.id.frame3_iv);
            tvType =  view.findViewById(R.id.type);
            linearLabel = view.findViewById(R.id.linear_label);
            tvTag = view.findViewById(R.id.tag);
            viewMagin = view.findViewById(R.id.view_magin);
            CommonUtils.setTextSpance(title);
            // Fetched once per holder and read on every bind for isShowClassTag.
            config = AppConfiger.getInstance().getConfig(view.getContext());
            options = new RequestOptions().transform(new RoundTransformation(CommonUtils.dip2px(view.getContext(), 6.0F)));
            // Reads the item field rather than a captured value, so rebinding a recycled holder
            // changes where a click goes.
            view.setOnClickListener(view1 -> NavigateUtils.navigate(view.getContext(), item));
            // The tag stays clickable when showTag is false, and the tap is then ignored. Whether
            // the tag is shown is decided separately in bind.
            tvTag.setOnClickListener(view1 -> {
                if (showTag) {
                    TagListActivity.start(view1.getContext(), tvTag.getText().toString());
                }
            });
        }

        void bind(Information item) {
            this.item = item;
            if(TextUtils.isEmpty(item.resource)){
                // An empty source is hidden with INVISIBLE here, so its space in the row is kept.
                // The single-image binders use GONE instead.
                newsSource.setVisibility(View.INVISIBLE);
            }else {
                newsSource.setVisibility(View.VISIBLE);
                newsSource.setText(item.resource);
            }
            newsDate.setText(item.time);
            LabelHelper.showTopTitle(title, item, 3);
            // At least two comma-separated thumbnail URLs are required. A missing third loads
            // null, which Glide treats as a failed load and shows the placeholder. All three
            // images get rounded corners unconditionally.
            String[] paths = item.thumbnail.split(",");
            GlideApp.with(iv1).load(paths[0]).apply(options).placeholder(R.mipmap.tm_qing_news_placeholder)
                    .error(R.mipmap.tm_qing_news_placeholder).into(iv1);
            GlideApp.with(iv2).load(paths[1]).apply(options).placeholder(R.mipmap.tm_qing_news_placeholder)
                    .error(R.mipmap.tm_qing_news_placeholder).into(iv2);
            GlideApp.with(iv3).load(paths.length>=3?paths[2]:null).apply(options).placeholder(R.mipmap.tm_qing_news_placeholder)
                    .error(R.mipmap.tm_qing_news_placeholder).into(iv3);
            NavigateUtils.Type type = NavigateUtils.getNavigateType(item);
            if(type == null){
                tvType.setVisibility(View.INVISIBLE);
            }else {
                tvType.setVisibility(View.VISIBLE);
                Drawable drawable = tvType.getContext().getDrawable(type.resId);
                // Only the left drawable is swapped; the other three come back from
                // getCompoundDrawables in left, top, right, bottom order.
                tvType.setCompoundDrawablesWithIntrinsicBounds(drawable,tvType.getCompoundDrawables()[1],tvType.getCompoundDrawables()[2],tvType.getCompoundDrawables()[3]);
                tvType.setText(type.name);
            }
            // Clearing first stops labels from a previously bound item from piling up in a
            // recycled row.
            linearLabel.removeAllViews();
            if (!TextUtils.isEmpty(item.tagWords)) {// 添加标签
                // The regex splits on a literal pipe, so "hot|new" yields two labels. An inner
                // empty part such as "a||b" yields an empty label, while String.split drops
                // trailing empty parts.
                String[] tagWord = item.tagWords.split("[|]");
                for (int i = 0; i < tagWord.length; i++) {
                    View tagView = LayoutInflater.from(itemView.getContext()).inflate(R.layout.item_tm_qing_news_label_layout, linearLabel, false);
                    TextView child = tagView.findViewById(R.id.lable_type);
                    child.setText(tagWord[i]);
                    TagHelper.setBackGround(tagView);
                    // Index i always equals the current child count, so labels keep their source
                    // order.
                    linearLabel.addView(tagView, i);
                }
            }

            // The category tag shows only when the config enables it, className is non-empty and
            // style is not "round_big_169". The spacer view is made visible whenever the tag is
            // hidden, so exactly one of the two shows.
            if (config.isShowClassTag
                    && !TextUtils.isEmpty(item.className)
                    && !TextUtils.equals("round_big_169", item.style)) {
                tvTag.setVisibility(View.VISIBLE);
                viewMagin.setVisibility(View.GONE);
                tvTag.setText(item.className);
            } else {
                tvTag.setVisibility(View.GONE);
                viewMagin.setVisibility(View.VISIBLE);
            }

        }
    }
}

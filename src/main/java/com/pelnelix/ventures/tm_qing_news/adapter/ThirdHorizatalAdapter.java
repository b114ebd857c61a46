/*
 * Binds a list of Information items into cards in a RecyclerView. Each card shows a rounded cover
 * loaded with Glide, a title, a live marker for "fslive" items, and a type label with an icon
 * taken from NavigateUtils. Each cover is sized to a third of the window width less a fixed
 * margin. addList swaps in a new list and redraws everything, and tapping a card navigates to
 * whichever item that holder last bound.
 */
package com.pelnelix.ventures.tm_qing_news.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.pelnelix.ventures.tm_qing_news.R;
import com.pelnelix.ventures.tm_qing_news.common.CommonUtils;
import com.pelnelix.ventures.tm_qing_news.common.GlideRoundTransform;
import com.pelnelix.ventures.tm_qing_news.common.NavigateUtils;
import com.pelnelix.ventures.tm_qing_news.common.UIUtils;
import com.pelnelix.ventures.tm_qing_news.pojo.Information;

import java.util.ArrayList;
import java.util.List;

/**
 * 三列
 */
public class ThirdHorizatalAdapter extends RecyclerView.Adapter<ThirdHorizatalAdapter.ThirdItemViewHolder> {


    private List<Information> informationList = new ArrayList<>();
    private Context mContext;

    /**
     * Built once in the constructor and applied to every load, so all covers share one rounded
     * transform and show the same image while loading, on error and when the source is null.
     */
    private RequestOptions options;

    public ThirdHorizatalAdapter(Context context) {
        this.mContext = context;
        this.options = new RequestOptions()
                .placeholder(R.mipmap.tm_qing_news_image_details)
                .error(R.mipmap.tm_qing_news_image_details)
                .fallback(R.mipmap.tm_qing_news_image_details)
                .transform(new GlideRoundTransform(context,8));
    }

    @NonNull
    @Override
    public ThirdItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        return new ThirdItemViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_tm_qing_news_third_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ThirdItemViewHolder holder, int position) {

        // The click listener is set only once per holder, so storing the item here is what makes a
        // recycled holder open the item it currently shows.
        holder.information = informationList.get(position);

        Glide.with(holder.itemView.getContext())
                .load(informationList.get(position).informationImg)
                .apply(options)
                .into(holder.imageCover);

        holder.tvTitle.setText(informationList.get(position).informationTitle);

        // Calling equals on the literal keeps a null moduleName on the else branch instead of
        // throwing.
        if ("fslive".equals(informationList.get(position).moduleName)) {

            holder.moduleInfo = informationList.get(position).moduleInfo;
            holder.setLive();
        } else {

            // Holders are reused, so the live marker has to be hidden explicitly, or a card that
            // once showed a live item would keep showing it.
            holder.liveState.setVisibility(View.GONE);
        }

        NavigateUtils.Type type = NavigateUtils.getNavigateType(informationList.get(position));
        if (type == null){

            // INVISIBLE rather than GONE keeps the label's space, so the layout does not shift
            // between cards with and without a type.
            holder.tvType.setVisibility(View.INVISIBLE);
        } else {

            holder.tvType.setVisibility(View.VISIBLE);

            Drawable drawable = holder.tvType.getContext().getDrawable(type.resId);
            // getCompoundDrawables returns left, top, right and bottom in that order; only the
            // left icon is replaced and the other three are passed back unchanged.
            holder.tvType.setCompoundDrawablesWithIntrinsicBounds(drawable, holder.tvType.getCompoundDrawables()[1],
                    holder.tvType.getCompoundDrawables()[2], holder.tvType.getCompoundDrawables()[3]);

            holder.tvType.setText(type.name);
        }

    }

    @Override
    public int getItemCount() {

        return informationList.size();
    }

    /**
     * Replaces rather than appends: the old items are cleared first, then notifyDataSetChanged
     * rebinds every visible card.
     */
    public void addList(List<Information> lists) {

        informationList.clear();
        this.informationList.addAll(lists);
        notifyDataSetChanged();
    }

    class ThirdItemViewHolder extends BaseViewHolder {

        private ImageView imageCover;
        private TextView tvTitle;
        private TextView tvType;

        private Information information;

        public ThirdItemViewHolder(View itemView) {
            super(itemView);

            imageCover = itemView.findViewById(R.id.image_cover);
            tvTitle = itemView.findViewById(R.id.tv_title);
            tvType = itemView.findViewById(R.id.type);

            // Three covers per row: with a 1080 px window and the 45 dp margin converting to 135
            // px, each cover is (1080 - 135) / 3 = 315 px, and the integer division drops any
            // remainder. Only the width is set; the height stays as the layout gives it.
            int itemW = (UIUtils.getWindowWidth(itemView.getContext()) - CommonUtils.dip2px(itemView.getContext(), 12f + 33f)) / 3;

            ViewGroup.LayoutParams params = imageCover.getLayoutParams();
            params.width = itemW;
            imageCover.setLayoutParams(params);

            // The lambda reads the information field when tapped, not when created, so it follows
            // whatever onBindViewHolder stored last.
            itemView.setOnClickListener(v -> NavigateUtils.navigate(itemView.getContext(), information));
        }
    }
}

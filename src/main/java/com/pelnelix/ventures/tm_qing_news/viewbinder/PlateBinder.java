/*
 * Renders one plate row: the plate's name and icon, plus its Information items in a nested
 * RecyclerView. Tapping an item opens it through NavigateUtils.navigate. The outer binder inflates
 * the row layout, and each ViewHolder builds its nested list and ItemAdapter once. Binding a new
 * plate then only swaps the adapter's list and calls notifyDataSetChanged. The columns value picks
 * the nested layout manager: a positive count gives a grid, 0 a horizontal list with page
 * snapping, and a negative value a free horizontal list. Subclasses differ only in the three
 * constructor arguments.
 */
package com.pelnelix.ventures.tm_qing_news.viewbinder;

import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelnelix.ventures.GlideApp;
import com.pelnelix.ventures.tm_qing_news.R;
import com.pelnelix.ventures.tm_qing_news.common.NavigateUtils;
import com.pelnelix.ventures.tm_qing_news.pojo.Information;
import com.pelnelix.ventures.tm_qing_news.pojo.Plates;

import java.util.ArrayList;
import java.util.List;

import me.drakeet.multitype.ItemViewBinder;

/**
 * 版块 (Plates.Plate) 的行: 版块名 (plate_name), 图标 (plate_icon) 与它的资讯列表 (plate_list, 或自动滚动的
 * auto_recycler); 每条资讯显示图 (news_thumbnail), 标题 (news_title) 与直播角标, 点一条按 NavigateUtils.navigate
 * 打开. 各样式只差布局、每条的布局与排法: columns 0 横向逐页翻的轮播, -1 横向滑动, n 每行 n 个
 */
public class PlateBinder extends ItemViewBinder<Plates.Plate, PlateBinder.ViewHolder> {
    private final int layout;
    private final int itemLayout;
    private final int columns;

    PlateBinder(int layout, int itemLayout, int columns) {
        this.layout = layout;
        this.itemLayout = itemLayout;
        this.columns = columns;
    }

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // The item layout and columns go into the holder so the nested list is set up once per
        // inflated row, not on every bind.
        return new ViewHolder(inflater.inflate(layout, parent, false), itemLayout, columns);
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull Plates.Plate item) {
        // Views found by id may be absent in a given layout, so each is null-checked; a layout
        // without plate_name simply shows no name.
        if (holder.name != null) {
            holder.name.setText(item.plateName);
        }
        if (holder.icon != null) {
            // headIcon is used when non-empty, otherwise icon; the placeholder stands in while
            // loading and when the load fails.
            GlideApp.with(holder.icon).load(TextUtils.isEmpty(item.headIcon) ? item.icon : item.headIcon)
                    .placeholder(R.mipmap.tm_qing_news_placeholder).error(R.mipmap.tm_qing_news_placeholder).into(holder.icon);
        }
        // A null serviceLists becomes an empty list so getItemCount returns 0; a non-null list is
        // used by reference, not copied.
        holder.adapter.list = item.serviceLists != null ? item.serviceLists : new ArrayList<>();
        // A full refresh is needed because a recycled row may have held a different plate with a
        // different number of items.
        holder.adapter.notifyDataSetChanged();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView name;
        final ImageView icon;
        final RecyclerView list;
        final ItemAdapter adapter;

        ViewHolder(View root, int itemLayout, int columns) {
            super(root);
            name = root.findViewById(R.id.plate_name);
            icon = root.findViewById(R.id.plate_icon);
            // plate_list is tried first, then auto_recycler; each row layout must contain one of
            // the two ids, since list is used without a null check.
            RecyclerView found = root.findViewById(R.id.plate_list);
            list = found != null ? found : root.findViewById(R.id.auto_recycler);
            // Example: columns 4 gives four items per grid row, while 0 and -1 both get a
            // horizontal LinearLayoutManager.
            list.setLayoutManager(columns > 0 ? new GridLayoutManager(root.getContext(), columns)
                    : new LinearLayoutManager(root.getContext(), LinearLayoutManager.HORIZONTAL, false));
            // Only columns 0 snaps, so each swipe settles on one whole item like a banner; -1
            // scrolls freely.
            if (columns == 0) {
                new PagerSnapHelper().attachToRecyclerView(list);
            }
            adapter = new ItemAdapter(itemLayout);
            list.setAdapter(adapter);
        }
    }

    static class ItemAdapter extends RecyclerView.Adapter<ItemAdapter.ItemHolder> {
        final int itemLayout;
        /**
         * Starts empty so the adapter reports 0 items before PlateBinder's first bind replaces it.
         */
        List<Information> list = new ArrayList<>();

        ItemAdapter(int itemLayout) {
            this.itemLayout = itemLayout;
        }

        @NonNull
        @Override
        public ItemHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new ItemHolder(LayoutInflater.from(parent.getContext()).inflate(itemLayout, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull ItemHolder holder, int position) {
            Information info = list.get(position);
            // The holder keeps the bound item because its click listener is created once in the
            // constructor and reads this field at click time.
            holder.item = info;
            if (holder.title != null) {
                holder.title.setText(info.informationTitle);
            }
            if (holder.image != null) {
                // thumbnail may hold several comma-separated URLs, and only the first is shown:
                // "a.jpg,b.jpg" loads "a.jpg"; an empty or null thumbnail falls back to
                // informationImg.
                String image = TextUtils.isEmpty(info.thumbnail) ? info.informationImg : info.thumbnail.split(",")[0];
                GlideApp.with(holder.image).load(image).placeholder(R.mipmap.tm_qing_news_placeholder)
                        .error(R.mipmap.tm_qing_news_placeholder).into(holder.image);
            }
            if (holder.live != null) {
                // The badge shows only when moduleName equals "fslive"; putting the constant first
                // makes a null moduleName hide it.
                holder.live.setVisibility("fslive".equals(info.moduleName) ? View.VISIBLE : View.GONE);
            }
        }

        @Override
        public int getItemCount() {
            return list.size();
        }

        static class ItemHolder extends RecyclerView.ViewHolder {
            final TextView title;
            final ImageView image;
            final View live;
            /**
             * Null until the first bind, then replaced on every bind.
             */
            Information item;

            ItemHolder(View itemView) {
                super(itemView);
                title = itemView.findViewById(R.id.news_title);
                image = itemView.findViewById(R.id.news_thumbnail);
                live = itemView.findViewById(R.id.live_state);
                // item is read when the click happens, so a recycled holder navigates to the item
                // it currently shows.
                itemView.setOnClickListener(v -> NavigateUtils.navigate(v.getContext(), item));
            }
        }
    }
}

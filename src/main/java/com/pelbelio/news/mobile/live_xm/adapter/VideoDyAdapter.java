/*
 * Full-page adapter for vertical short videos. Each holder wraps an FcDyPlayer with a title, a
 * comment count, a like checkbox and a like count. Data only grows through addList. Clicks on the
 * comment count, the input bar and the like box are passed, with the row's position, to the
 * hosting context when it implements DyCommentItemClick. Item ids are positions, so a refresh
 * keeps each page bound to the same holder and player.
 */
package com.pelbelio.news.mobile.live_xm.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelbelio.news.mobile.live_xm.R;
import com.pelbelio.news.mobile.live_xm.player.FcDyPlayer;
import com.pelbelio.news.mobile.live_xm.pojo.VideoItem;
import com.ixnevex.tmkit.dev.track2.AutoTrackerAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 竖屏短视频, 一页一条; 点击回调交给实现了 {@link DyCommentItemClick} 的页面 (context)
 */
public class VideoDyAdapter extends RecyclerView.Adapter<VideoDyAdapter.DyViewHolder> {
    private final List<VideoItem> mList = new ArrayList<>();
    /**
     * The hosting context, cast once; it is null when the context does not implement the
     * interface.
     */
    private final DyCommentItemClick mItemClick;

    public interface DyCommentItemClick {
        /** 评论数: 打开评论列表 */
        void CommItemClick(int index);

        /** 底部输入框: 写评论 */
        void ItemTxtClick(int index);

        void MatrixAttent(int index, ImageView image_avatar);

        /** 点赞; isEnable 为点击后的选中状态 */
        void onLikeClick(int index, boolean isEnable, CheckBox zan, TextView thumbNum);
    }

    public VideoDyAdapter(Context context, int type) {
        mItemClick = context instanceof DyCommentItemClick ? (DyCommentItemClick) context : null;
        // 一页按位置固定, 刷新数据时仍是同一个播放器
        setHasStableIds(true);
    }

    public void addList(List<VideoItem> list) {
        // Appends to the pages already loaded, so earlier positions and their ids stay the same.
        mList.addAll(list);
        notifyDataSetChanged();
    }

    public VideoItem getVideoItem(int position) {
        // Returns null for any position outside the list, such as -1 or size(), instead of
        // throwing.
        return position >= 0 && position < mList.size() ? mList.get(position) : null;
    }

    public void replaceItem(int position, VideoItem item) {
        // Swaps the item in place without a notify call, so the row on screen keeps its old
        // binding until it is bound again.
        mList.set(position, item);
    }

    @Override
    public long getItemId(int position) {
        // Paired with setHasStableIds(true): page 3 always has id 3.
        return position;
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    @NonNull
    @Override
    public DyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new DyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_video_dy, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull DyViewHolder holder, int position) {
        VideoItem item = mList.get(position);
        // Sets the source and a new cover image on each bind.
        holder.player.setUrl(item.getVideo_src(), item.getVideo_img());
        holder.title.setText(item.getVideo_title());
        holder.comment.setText(String.valueOf(item.getComment_num()));
        // The like box uses a click listener, not a checked-change listener, so setting its state
        // here fires no like callback.
        holder.zan.setChecked(item.isPraise());
        holder.zanNum.setText(String.valueOf(item.getThumbs_up_num()));
    }

    class DyViewHolder extends RecyclerView.ViewHolder {
        final FcDyPlayer player;
        final TextView title;
        final TextView comment;
        final CheckBox zan;
        final TextView zanNum;

        DyViewHolder(View view) {
            super(view);
            player = view.findViewById(R.id.fc_dy_player);
            title = view.findViewById(R.id.text_title);
            comment = view.findViewById(R.id.text_comment);
            zan = view.findViewById(R.id.check_zan);
            zanNum = view.findViewById(R.id.text_zan_num);
            comment.setOnClickListener(v -> {
                AutoTrackerAgent.onViewClick(v);
                mItemClick.CommItemClick(getAdapterPosition());
            });
            view.findViewById(R.id.text_input).setOnClickListener(v -> {
                AutoTrackerAgent.onViewClick(v);
                mItemClick.ItemTxtClick(getAdapterPosition());
            });
            zan.setOnClickListener(v -> {
                AutoTrackerAgent.onViewClick(v);
                // A click has already toggled the box, so isChecked() is the new state. For
                // example, tapping an unliked video passes true, and the handler can undo it with
                // setChecked(false) if the request fails.
                mItemClick.onLikeClick(getAdapterPosition(), zan.isChecked(), zan, zanNum);
            });
        }
    }
}

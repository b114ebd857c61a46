/*
 * Shows either circles or topics as titled rows in a RecyclerView, with the choice fixed by the
 * constructor. The type string decides which list binding and counting read, and whether the icon
 * shows. Clicks report the bound position through the nested OnItemCliclListener.
 */
package com.ixnevex.matrixnum.binder.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixnevex.matrixnum.R;
import com.ixnevex.matrixnum.bean.GroupResp;
import com.ixnevex.matrixnum.bean.TopicResp;

import java.util.ArrayList;
import java.util.List;

public class CircleOrTopicAdapter extends RecyclerView.Adapter<CircleOrTopicAdapter.CircleTopicViewHolder> {

    private List<TopicResp> topicRespList = new ArrayList<>();//话题

    private List<GroupResp> groupRespList = new ArrayList<>();//圈子

    private OnItemCliclListener onItemCliclListener;
    /**
     * Only the exact value "circle" selects groups; any other value, including null, selects
     * topics.
     */
    private String type = "circle";//circle  topic

    /**
     * Circle mode; the adapter reads the caller's list directly, not a copy.
     */
    public CircleOrTopicAdapter(List<GroupResp> groupRespList) {
        this.groupRespList = groupRespList;
    }

    /**
     * The mode comes from type; for example "topic" hides the icon and shows topic names.
     */
    public CircleOrTopicAdapter(List<TopicResp> topicRespList, String type) {
        this.topicRespList = topicRespList;
        this.type = type;
    }

    public void setOnItemCliclListener(OnItemCliclListener onItemCliclListener) {
        this.onItemCliclListener = onItemCliclListener;
    }

    @NonNull
    @Override
    public CircleTopicViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new CircleTopicViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_circle_topic_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull CircleTopicViewHolder holder, int position) {
        if ("circle".equals(type)) {
            holder.image_icon.setVisibility(View.VISIBLE);
            holder.tvTitle.setText(groupRespList.get(position).name);
        } else {
            holder.image_icon.setVisibility(View.GONE);
            holder.tvTitle.setText(topicRespList.get(position).name);
        }

        // Captures the position from this bind; a click reports that value.
        holder.itemView.setOnClickListener(view -> {
            if (onItemCliclListener != null) {
                onItemCliclListener.ItemListener(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        // Uses the same type check as onBindViewHolder, so counts and lookups use one list.
        return "circle".equals(type) ? groupRespList.size() : topicRespList.size();
    }

    class CircleTopicViewHolder extends RecyclerView.ViewHolder {
        private ImageView image_icon;
        private TextView tvTitle;

        public CircleTopicViewHolder(@NonNull View itemView) {
            super(itemView);
            image_icon = itemView.findViewById(R.id.image_icon);
            tvTitle = itemView.findViewById(R.id.tv_title);
        }
    }

    /**
     * Callback receiving the clicked row's position in the list currently shown.
     */
    public interface OnItemCliclListener {
        void ItemListener(int position);
    }

}

/*
 * Shows circles and topics in one list: rows 0 to groups.size()-1 are circles with an icon, and
 * the rest are topics without one. The setters copy the given lists, and a null list leaves that
 * part empty. The setters do not notify the adapter, so the caller must refresh it after setting
 * the lists.
 */
package com.ixnevex.matrixnum.binder.adapter;

import android.content.Context;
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

/**
 * The community's circles, then its topics (shown with a #).
 */
public class CommunityAdapter extends RecyclerView.Adapter<CommunityAdapter.Holder> {
    private final Context context;
    private final List<GroupResp> groups = new ArrayList<>();
    private final List<TopicResp> topics = new ArrayList<>();

    public CommunityAdapter(Context context) {
        this.context = context;
    }

    public void setGroupList(List<GroupResp> groupList) {
        groups.clear();
        if (groupList != null) {
            groups.addAll(groupList);
        }
    }

    public void setTopicList(List<TopicResp> topicList) {
        topics.clear();
        if (topicList != null) {
            topics.addAll(topicList);
        }
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_circle_topic_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        // Positions past the circles index into the topics. With 3 circles and 2 topics, positions
        // 0 to 2 are circles, 3 is topics[0] and 4 is topics[1].
        boolean circle = position < groups.size();
        // GONE rather than INVISIBLE, so a topic title takes the space the icon would use.
        holder.icon.setVisibility(circle ? View.VISIBLE : View.GONE);
        holder.title.setText(circle ? groups.get(position).name : "#" + topics.get(position - groups.size()).name);
    }

    @Override
    public int getItemCount() {
        // Counts both lists, which matches the position split in onBindViewHolder.
        return groups.size() + topics.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final TextView title;

        Holder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.image_icon);
            title = itemView.findViewById(R.id.tv_title);
        }
    }
}

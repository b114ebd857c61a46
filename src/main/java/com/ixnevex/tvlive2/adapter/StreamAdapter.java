/*
 * Backs a list view with one row per SharpnessData entry and shows only its stream key. The
 * constructor keeps the given list and context by reference rather than copying them, so the rows
 * always reflect the caller's current list.
 */
package com.ixnevex.tvlive2.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixnevex.tvlive2.data.SharpnessData;
import com.xw.tvlive2.R;

import java.util.List;

/**
 * 清晰度弹窗的列表: 每行一路清晰度的名称
 */
public class StreamAdapter extends BaseAdapter {
    private List<SharpnessData> list;
    private Context context;

    public StreamAdapter(List<SharpnessData> list, Context context) {
        this.list = list;
        this.context = context;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused whenever the list view offers one, and a new row is inflated
        // only when convertView is null. The text is written on every call, so a reused row never
        // keeps the previous stream's name.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.tv_live2_item_stream, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.tv_stream)).setText(list.get(position).getStreamKey());
        return convertView;
    }
}

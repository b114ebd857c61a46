/*
 * Backs the schedule's date strip with one row per WeekDayBean, showing its day and week label and
 * painting the checked day differently. The adapter holds the caller's list by reference and
 * re-reads the checked flag on every bind, so moving the selection needs only a data-set refresh.
 */
package com.ixnevex.tvlive2.adapter;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixnevex.tvlive2.data.WeekDayBean;
import com.xw.tvlive2.R;

import java.util.List;

/**
 * 节目单的日期列表: 选中的一天为白底
 */
public class WeekDayAdapter extends BaseAdapter {
    private List<WeekDayBean> list;

    public WeekDayAdapter(List<WeekDayBean> list) {
        this.list = list;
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
        if (convertView == null) {
            // No context is stored in this adapter, so the parent's context is used for inflation.
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.tvlive2_item_week_day, parent, false);
        }
        WeekDayBean day = list.get(position);
        ((TextView) convertView.findViewById(R.id.text_day)).setText(day.getDay());
        ((TextView) convertView.findViewById(R.id.text_week)).setText(day.getWeek());
        // The background is set on both branches because rows are recycled: a row that last showed
        // the checked day must be repainted grey when it shows an unchecked one.
        convertView.findViewById(R.id.linear_week_day).setBackgroundColor(Color.parseColor(day.isChecked() ? "#ffffff" : "#eeeeee"));
        return convertView;
    }
}

/*
 * Shows a row of WeekDayBean days, each with its day and week text, painting checked days white
 * and the rest light grey. The adapter keeps the list passed to its constructor by reference, so
 * the caller changes the checked flags there and then notifies the adapter to repaint. Taps reach
 * the OnItemClickListener as positions.
 */
package com.ixnevex.tvlive2.adapter;

import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixnevex.tmkit.dev.track2.AutoTrackerAgent;
import com.ixnevex.tvlive2.UITools;
import com.ixnevex.tvlive2.data.WeekDayBean;
import com.xw.tvlive2.R;

import java.util.ArrayList;
import java.util.List;

public class WeekRecyclerAdapter extends RecyclerView.Adapter<WeekRecyclerAdapter.WViewHolder> {
    private List<WeekDayBean> weekDayList = new ArrayList<>();
    private OnItemClickListener onItemClickListener;

    public WeekRecyclerAdapter(List<WeekDayBean> weekList) {
        // Keeps the caller's list itself, not a copy, replacing the empty list from the field
        // initializer.
        this.weekDayList = weekList;
    }

    @NonNull
    @Override
    public WViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.tvlive2_item_week_day, viewGroup, false);
        return new WViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull WViewHolder viewHolder, int i) {
        WeekDayBean week = weekDayList.get(i);
        viewHolder.text_day.setText(week.getDay());
        viewHolder.text_week.setText(week.getWeek());
        // The background follows the checked flag alone: white when checked, #eeeeee otherwise.
        if (week.isChecked()) {
            viewHolder.linear_week_day.setBackgroundColor(Color.parseColor("#ffffff"));
        } else {
            if (UITools.getTodayName().equals(week.getWeek()) && week.isChecked()) {
                viewHolder.linear_week_day.setBackgroundColor(Color.parseColor("#ffffff"));
            } else {
                viewHolder.linear_week_day.setBackgroundColor(Color.parseColor("#eeeeee"));
            }
        }
    }

    @Override
    public int getItemCount() {
        return weekDayList.size();
    }

    class WViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout linear_week_day;
        private TextView text_day, text_week;
        private View view_line;

        public WViewHolder(View view) {
            super(view);
            view_line = view.findViewById(R.id.view_line);
            linear_week_day = view.findViewById(R.id.linear_week_day);
            text_day = view.findViewById(R.id.text_day);
            text_week = view.findViewById(R.id.text_week);

            // Set once per holder, and the listener field is read at tap time, so
            // setOnItemClickListener still works after holders exist. getAdapterPosition gives the
            // current position, or RecyclerView.NO_POSITION (-1) while it is unknown.
            view.setOnClickListener(v -> {
                AutoTrackerAgent.onViewClick(v);
                if (onItemClickListener != null)
                    onItemClickListener.OnItemListener(getAdapterPosition());
            });
        }
    }

    public interface OnItemClickListener {
        void OnItemListener(int position);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }
}

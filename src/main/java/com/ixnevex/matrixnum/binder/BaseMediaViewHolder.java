/*
 * Row holder for media list items: it finds optional title, logo, source and time views once, then
 * setView fills them from the Matrixlist assigned to item. Tapping the row records a click and
 * opens the detail page for whichever item is bound at that moment. tv_source and tv_times are
 * used without null checks, so every layout given to this holder must contain both.
 */
package com.ixnevex.matrixnum.binder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixnevex.matrixnum.R;
import com.ixnevex.matrixnum.bean.Matrixlist;
import com.ixnevex.matrixnum.utils.GlideUtils;
import com.ixnevex.matrixnum.utils.JumpUtils;
import com.ixnevex.matrixnum.utils.Track;
import com.ixnevex.matrixnum.utils.UITools;
import com.ixnevex.tmkit.dev.track2.AutoTrackerAgent;

public class BaseMediaViewHolder extends RecyclerView.ViewHolder {
    private ImageView image_logo;
    private TextView tv_title;
    private TextView tv_source;
    private TextView tv_times;
    /**
     * Assigned by the binder before setView; the click listener reads it at tap time, so a
     * recycled holder opens the row it currently shows.
     */
    public Matrixlist item;

    public BaseMediaViewHolder(View view) {
        super(view);

        image_logo = view.findViewById(R.id.image_logo);
        tv_title = view.findViewById(R.id.tv_title);
        tv_source = view.findViewById(R.id.tv_source);
        tv_times = view.findViewById(R.id.tv_times);

        // The title view is optional in some layouts, so it is only styled when present.
        if(tv_title!=null) UITools.setTextSpance(tv_title);

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AutoTrackerAgent.onViewClick(v);
                JumpUtils.Jump2Details(view.getContext(), item);
            }
        });
    }

    /**
     * item must be set first. Every text view the layout has is rewritten on each bind, so a
     * recycled holder shows none of the previous row's text.
     */
    public void setView() {
        // Reports the item as shown on every bind, so a row that scrolls back into view is
        // reported again.
        Track.showItem(item.plate_id);

        GlideUtils.loadCircleImage(itemView.getContext(), item.matrix_logo, image_logo);
        if(tv_title!=null) tv_title.setText(item.title);
        tv_source.setText(item.matrix_name);
        tv_times.setText(item.create_time);
    }
}

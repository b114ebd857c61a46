/*
 * Binds a TitleData section header. The title shows plate_name, and a "more" button is hidden only
 * for style "list". Tapping "more" reports the click to AutoTrackerAgent, then opens a screen
 * chosen by the style of the bean last bound. onBindViewHolder must therefore set bean before any
 * tap.
 */
package com.ixnevex.matrixnum.binder;

import android.content.Intent;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixnevex.matrixnum.R;
import com.ixnevex.matrixnum.bean.TitleData;
import com.ixnevex.matrixnum.ui.activity.ConcerMoreActivity;
import com.ixnevex.matrixnum.ui.activity.HotClassActivity;
import com.ixnevex.tmkit.dev.track2.AutoTrackerAgent;
import com.pelnelix.ventures.bean.utils.TMSharedPUtil;

import me.drakeet.multitype.ItemViewBinder;

public class MatrixTitleBinder extends ItemViewBinder<TitleData, MatrixTitleBinder.TitleHolder> {
    @NonNull
    @Override
    protected TitleHolder onCreateViewHolder(@NonNull LayoutInflater layoutInflater, @NonNull ViewGroup parent) {
        View view = layoutInflater.inflate(R.layout.matrix_item_title, parent, false);
        return new TitleHolder(view);
    }

    @Override
    protected void onBindViewHolder(@NonNull TitleHolder titleHolder, @NonNull TitleData titleData) {
        // Stored for the click listener, which reads the style at tap time rather than at bind
        // time.
        titleHolder.bean = titleData;
        titleHolder.text_title.setText(titleData.getPlate_name());
        if ("list".equals(titleData.getStyle())) {
            titleHolder.text_more.setVisibility(View.GONE);
        } else {
            titleHolder.text_more.setVisibility(View.VISIBLE);
        }
    }

    class TitleHolder extends RecyclerView.ViewHolder {
        private TextView text_title;
        private TextView text_more;
        private View image_view;
        private TitleData bean;

        public TitleHolder(View itemview) {
            super(itemview);
            text_title = itemview.findViewById(R.id.text_title);
            text_more = itemview.findViewById(R.id.text_more);
            image_view = itemview.findViewById(R.id.image_view);
            // The theme colour is read and parsed once per holder; Color.parseColor throws
            // IllegalArgumentException if the stored string is not a colour it recognises.
            image_view.setBackgroundColor(Color.parseColor(TMSharedPUtil.getTMThemeColor(itemview.getContext())));
            text_more.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AutoTrackerAgent.onViewClick(view);
                    // "recommend" opens ConcerMoreActivity with view_type 0 and "field" opens
                    // HotClassActivity. Any other non-list style shows the button, but a tap only
                    // records the click.
                    if ("recommend".equals(bean.getStyle())) {
                        Intent intent = new Intent(itemview.getContext(), ConcerMoreActivity.class);
                        intent.putExtra("view_type", 0);
                        itemview.getContext().startActivity(intent);
                    } else if ("field".equals(bean.getStyle())) {
                        itemview.getContext().startActivity(new Intent(itemview.getContext(), HotClassActivity.class));
                    }
                }
            });

        }


    }
}

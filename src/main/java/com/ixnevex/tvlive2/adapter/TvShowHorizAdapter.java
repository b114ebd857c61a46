/*
 * Feeds a horizontal RecyclerView with either TV or radio station logos, one list at a time.
 * addTvList or addRadioList copies the given items in, sets mType (1 TV, 2 radio) and redraws
 * everything. getItemCount and onBindViewHolder then read only the list that mType picks. The
 * constructor's type string picks the style: a logo card with the station name ("tv3" or "radio3")
 * or a circular logo frame. Each item's checked flag picks a theme-colored outline or the plain
 * background, and taps go to the TvRadioItemClick set through setItemClick.
 */
package com.ixnevex.tvlive2.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.ixnevex.tmkit.dev.track2.AutoTrackerAgent;
import com.ixnevex.tvlive2.ServerConfig;
import com.ixnevex.tvlive2.UITools;
import com.ixnevex.tvlive2.data.RadioTvData;
import com.ixnevex.tvlive2.data.TvShowData;
import com.xw.tvlive2.R;

import java.util.ArrayList;
import java.util.List;

public class TvShowHorizAdapter extends RecyclerView.Adapter<TvShowHorizAdapter.HorizViewHolder> {
    private List<TvShowData.ListBean> tvList = new ArrayList<>();
    private List<RadioTvData.ListBean> radioList = new ArrayList<>();
    private int mType = 0;//1：电视，2：广播
    private TvRadioItemClick itemClick;
    private Context context;
    /**
     * Built on the first construction and shared by every adapter instance; it only crops the
     * loaded logos to a circle.
     */
    private static RequestOptions circleOptions;
    /**
     * Read once in the constructor, so a theme change shows only in adapters created afterwards.
     */
    private int themeColor;
    /**
     * Compared with "tv3" and "radio3" in onBindViewHolder; any other value, null included, gives
     * the circular style.
     */
    private String type;
    private int width;

    public TvShowHorizAdapter(Context context,String type) {
        this.context = context;
        this.type = type;
        themeColor = ServerConfig.getThemeColor(context);
        if (circleOptions == null)
            circleOptions = new RequestOptions().circleCrop();
        // Card width for the named style, fitting three and a half cards across the window: for
        // 1080 px, 1080/3.5 = 308.57, truncated to 308.
        width = (int) (UITools.getWindowWidth(context)/3.5);
    }

    public void setItemClick(TvRadioItemClick itemClick) {
        this.itemClick = itemClick;
    }

    @Override
    public HorizViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.tvlive2_show_horizintal, parent, false);
        return new HorizViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(HorizViewHolder holder, int position) {
        String logoUrl;
        // When mType is neither 1 nor 2, no content is bound here and only the click listener
        // below is set.
        if (mType == 1) {
            logoUrl = tvList.get(position).getTv_logo();

            if(TextUtils.equals("tv3",type)){
                Glide.with(context).load(logoUrl).into(holder.stationLogo);
                holder.stationName.setText(tvList.get(position).getTv_name());
                // Both containers get their visibility set on every bind, because a recycled
                // holder may still be showing the other style.
                holder.linearStyle2.setVisibility(View.VISIBLE);
                holder.frame_show.setVisibility(View.GONE);
                showStation2Bg(holder.linearStyle2,holder.stationName,tvList.get(position).isChecked());
            }else {
                Glide.with(context).load(logoUrl).apply(circleOptions).into(holder.show_logo);
                showCircleBg(holder.frame_show, tvList.get(position).isChecked());
                holder.linearStyle2.setVisibility(View.GONE);
                holder.frame_show.setVisibility(View.VISIBLE);
            }

        } else if (mType == 2) {
            logoUrl = radioList.get(position).getRadio_logo();

            if(TextUtils.equals("radio3",type)){
                Glide.with(context).load(logoUrl).into(holder.stationLogo);
                holder.stationName.setText(radioList.get(position).getRadio_name());
                holder.linearStyle2.setVisibility(View.VISIBLE);
                holder.frame_show.setVisibility(View.GONE);
                showStation2Bg(holder.linearStyle2,holder.stationName,radioList.get(position).isChecked());
            }else {
                Glide.with(context).load(logoUrl).apply(circleOptions).into(holder.show_logo);
                showCircleBg(holder.frame_show, radioList.get(position).isChecked());
                holder.linearStyle2.setVisibility(View.GONE);
                holder.frame_show.setVisibility(View.VISIBLE);
            }
        }

        // The listener is replaced on each bind and reports the position handed to this bind; with
        // no itemClick set, a tap is only tracked.
        holder.itemView.setOnClickListener(v -> {
            AutoTrackerAgent.onViewClick(v);
            if (itemClick != null)
                itemClick.onItemClick(position);
        });
    }

    private void showStation2Bg(LinearLayout linearLayout, TextView stationName, boolean isCheck) {
        int color;
        // When checked, the current background gets a 1 dp theme-colored stroke, which needs it to
        // be a GradientDrawable; mutate keeps that change off other views that share the
        // drawable's state. When unchecked, the resource is reloaded, which drops a stroke left on
        // a recycled holder.
        if(isCheck){
            //选中边框
            GradientDrawable grad =  (GradientDrawable)linearLayout.getBackground().mutate();
            grad.setStroke(UITools.dip2px(context,1), themeColor);
            linearLayout.setBackground(grad);
            color = themeColor;
        }else {
            linearLayout.setBackground(context.getResources().getDrawable(R.drawable.tv_live2_station_style2_bg));
            color = Color.parseColor("#B9B5B5");
        }
        stationName.setTextColor(color);
        // The width is reapplied on every bind, so each card gets the computed width whatever the
        // layout declared.
        ViewGroup.LayoutParams layoutParams = linearLayout.getLayoutParams();
        layoutParams.width = width;
        linearLayout.setLayoutParams(layoutParams);
    }

    /**
     * A checked frame becomes a white oval with a 2 dp theme-colored ring; an unchecked one gets
     * the circle resource back, which clears a ring left from earlier use of the holder.
     */
    private void showCircleBg(FrameLayout frame, boolean check) {
        if (check) {
            GradientDrawable drawable = (GradientDrawable) frame.getBackground().mutate();
            drawable.setShape(GradientDrawable.OVAL);
            drawable.setColor(Color.WHITE);
            drawable.setStroke(UITools.dip2px(context, 2), themeColor);
            frame.setBackground(drawable);
        } else
            frame.setBackground(context.getResources().getDrawable(R.drawable.tv_radio_circle_bg));
    }

    @Override
    public int getItemCount() {
        // Any mType other than 1, including the initial 0, counts radioList, which starts empty.
        return mType == 1 ? tvList.size() : radioList.size();
    }

    /**
     * The int becomes mType and is separate from the constructor's style string. The items are
     * copied into the adapter's own list, so later changes to the caller's list do not show.
     */
    public void addTvList(List<TvShowData.ListBean> list, int type) {
        tvList.clear();
        tvList.addAll(list);
        this.mType = type;
        notifyDataSetChanged();
    }

    /**
     * Works like addTvList for radio items and leaves tvList untouched; which list is shown
     * depends only on the type passed.
     */
    public void addRadioList(List<RadioTvData.ListBean> list, int type) {
        radioList.clear();
        radioList.addAll(list);
        this.mType = type;
        notifyDataSetChanged();
    }

    class HorizViewHolder extends RecyclerView.ViewHolder {
        private ImageView show_logo;
        private FrameLayout frame_show;
        private LinearLayout linearStyle2;
        private ImageView stationLogo;
        private TextView stationName;
        public HorizViewHolder(View itemView) {
            super(itemView);
            show_logo = itemView.findViewById(R.id.show_logo);
            frame_show = itemView.findViewById(R.id.frame_show);
            linearStyle2 = itemView.findViewById(R.id.linear_style2);
            stationLogo = itemView.findViewById(R.id.station_logo);
            stationName = itemView.findViewById(R.id.station_name);
        }
    }

    /**
     * Receives the position of the tapped station within whichever list is current.
     */
    public interface TvRadioItemClick {
        void onItemClick(int position);
    }
}

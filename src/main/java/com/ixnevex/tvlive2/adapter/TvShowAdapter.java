/*
 * Shows a schedule of TV or radio programs as a timeline, each row with a time, a name and an
 * action button. addList or addRadioList replaces the data and sets mType, which picks the list
 * that getItemCount and onBindViewHolder read. A row's state comes from its own start time and the
 * next row's start time; together with the item's playing flag it decides the colors and the
 * button text. Tapping the button records the row position and channel id, then passes the replay
 * URL and ids to the TvRadioProgramCallBack. Hosts can later read that position back or find a
 * radio program's row by id.
 */
package com.ixnevex.tvlive2.adapter;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixnevex.fc.musicplayer.bean.Music;
import com.ixnevex.tmkit.dev.track2.AutoTrackerAgent;
import com.ixnevex.tvlive2.UITools;
import com.ixnevex.tvlive2.data.RadioProgram;
import com.ixnevex.tvlive2.data.TvProgramData;
import com.ixnevex.tvlive2.view.callback.TvRadioProgramCallBack;
import com.xw.tvlive2.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class TvShowAdapter extends RecyclerView.Adapter<TvShowAdapter.TvShowViewHolder> {
    private List<TvProgramData.DataBean.ListBean> listBeans = new ArrayList<>();
    private TvRadioProgramCallBack trProgramCallBack;
    private List<RadioProgram.DataBean.ListBean> radioList = new ArrayList<>();
    /**
     * A value of 1 selects the TV list; any other value selects the radio list, for both counting
     * and binding.
     */
    private int mType = 0;
    /**
     * Formats in the device's default time zone, so the same start time can show a different hour
     * on devices in other zones.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm");
    private List<Music> musicList = new ArrayList<>();
    private String radioIcon;
    /**
     * -1 means no row is marked yet. The mark is set while binding a playing live row and on any
     * button click except on an upcoming row.
     */
    private int radioPlayPosition = -1;
    /**
     * 0 means no channel has been chosen. A click stores the TV or radio channel id, and
     * setPlayShowId lets the host set it. It changes only how a live row that is not flagged
     * playing is styled.
     */
    private int playShowId = 0;

    public void setPlayShowId(int id) {
        this.playShowId = id;
    }

    public void setTrProgramCallBack(TvRadioProgramCallBack programCallBack) {
        this.trProgramCallBack = programCallBack;
    }

    @Override
    public TvShowViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new TvShowViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.tvlive2_item_tv_show, parent, false));
    }

    /**
     * mType 为 1 时显示电视节目，否则显示广播节目
     */
    @Override
    public void onBindViewHolder(TvShowViewHolder holder, int position) {
        // viewLine is hidden only for row 0, and viewLine2 only for the last row.
        if (position > 0) {
            holder.viewLine.setVisibility(View.VISIBLE);
        } else {
            holder.viewLine.setVisibility(View.GONE);
        }
        int state = 0;
        boolean isPlay = false;//本地是否处于播放状态

        if (mType == 1) {

            TvProgramData.DataBean.ListBean listBean = listBeans.get(position);
            // Start times are seconds held as strings. Multiplying by 1000L in long arithmetic
            // avoids int overflow: 1,700,000,000 seconds becomes 1,700,000,000,000 ms, far beyond
            // the int range. A non-numeric start time makes Integer.parseInt throw
            // NumberFormatException.
            Date date = new Date(Integer.parseInt(listBean.getStart_time()) * 1000L);
            String timeFormat = dateFormat.format(date);
            holder.tv_time.setText(timeFormat);
            holder.tv_show_name.setText(listBean.getTv_program_name());

            if (position < listBeans.size() - 1) {
                holder.viewLine2.setVisibility(View.VISIBLE);
            } else {
                holder.viewLine2.setVisibility(View.GONE);
            }
            isPlay = listBean.isPlaying();

            // The last row has no following start time, so null is passed as its end bound.
            if (position == listBeans.size() - 1) {
                state = UITools.isPlayingState(listBeans.get(position).getStart_time(), null);
            } else {
                //state 0已播放1正在播放2未播放
                state = UITools.isPlayingState(listBeans.get(position).getStart_time(), listBeans.get(position + 1).getStart_time());
            }

        } else {
            RadioProgram.DataBean.ListBean listBean = radioList.get(position);
            Date date = new Date(Integer.parseInt(listBean.getStart_time()) * 1000L);
            String timeFormat = dateFormat.format(date);
            holder.tv_time.setText(timeFormat);
            holder.tv_show_name.setText(listBean.getRadio_program_name());

            if (position < radioList.size() - 1) {
                holder.viewLine2.setVisibility(View.VISIBLE);
            } else {
                holder.viewLine2.setVisibility(View.GONE);
            }
            isPlay = listBean.isPlaying();
            if (position == radioList.size() - 1) {
                state = UITools.isPlayingState(listBean.getStart_time(), null);
            } else {
                state = UITools.isPlayingState(listBean.getStart_time(), radioList.get(position + 1).getStart_time());
            }
        }
        // A row flagged playing is drawn in red with the play icon visible, and its button becomes
        // plain red text with no background.
        if (isPlay) {
            holder.tv_time.setTextColor(Color.parseColor("#DD2324"));
            holder.tv_show_name.setTextColor(Color.parseColor("#DD2324"));
            holder.image_play_state.setVisibility(View.VISIBLE);
            holder.tv_butoom.setTextColor(Color.parseColor("#DD2324"));
            holder.tv_butoom.setBackground(null);
            holder.viewCircle.setBackground(holder.itemView.getContext().getDrawable(R.drawable.tv_live2_show_circle_red));

            // A past program that is playing is labelled as replay in progress, with the TV
            // wording when mType is 1 and the radio wording otherwise.
            if (state == 0) {
                if (mType == 1)
                    holder.tv_butoom.setText("回看中");
                else
                    holder.tv_butoom.setText("回听中");
            } else if (state == 1) {
                holder.tv_butoom.setText("正在播放");
                // Binding a live playing row also updates radioPlayPosition, so getRadioPosition
                // can change as rows scroll into view.
                radioPlayPosition = position;
            }
        } else {
            holder.tv_butoom.setTextColor(Color.parseColor("#000000"));
            holder.tv_butoom.setBackground(holder.itemView.getContext().getResources().getDrawable(R.drawable.tvlive2_comm_text_bg));
            holder.image_play_state.setVisibility(View.GONE);
            holder.viewCircle.setBackground(holder.itemView.getContext().getDrawable(R.drawable.tv_live2_show_circle_gray));

            // Rows not flagged playing: upcoming ones are gray and get the "待播" label, which the
            // click handler tests later.
            if (state == 2) {
                holder.tv_time.setTextColor(Color.parseColor("#999999"));
                holder.tv_show_name.setTextColor(Color.parseColor("#999999"));
                holder.tv_butoom.setText("待播");
            } else {
                holder.tv_time.setTextColor(Color.parseColor("#000000"));
                holder.tv_show_name.setTextColor(Color.parseColor("#000000"));
                // Past rows offer replay; every remaining row is live.
                if (state == 0) {
                    if (mType == 1)
                        holder.tv_butoom.setText("回看");
                    else
                        holder.tv_butoom.setText("回听");
                } else {
                    // With no playShowId, the live button is highlighted in plain red. Once a
                    // channel id has been clicked or set, it uses the normal bordered style.
                    if (playShowId == 0) {
                        holder.tv_butoom.setTextColor(Color.parseColor("#DD2324"));
                        holder.tv_butoom.setBackground(null);
                    } else {
                        holder.tv_butoom.setTextColor(Color.parseColor("#000000"));
                        holder.tv_butoom.setBackground(holder.itemView.getContext().getResources().getDrawable(R.drawable.tvlive2_comm_text_bg));
                    }
                    holder.tv_butoom.setText("直播中");
                }
            }
        }

        // A new listener is set on every bind. It captures this position and reads the list chosen
        // by mType at click time.
        holder.tv_butoom.setOnClickListener(v -> {
            AutoTrackerAgent.onViewClick(v);
            // Upcoming rows are recognised by their label text, so any change to the "待播" string
            // above must be made here too.
            if ("待播".equals(holder.tv_butoom.getText())) {
                UITools.toastShowLong(holder.itemView.getContext(), "还没到播放时间，请耐心等待");
            } else {
                // Recorded even when no callback has been set.
                radioPlayPosition = position;
                if (trProgramCallBack != null) {
                    if (mType == 1) {
                        // The channel id, not the program id, is stored as playShowId.
                        playShowId = listBeans.get(position).getTv_id();
                        trProgramCallBack.onItemClick(position, listBeans.get(position).getReplay_url(), listBeans.get(position).getTv_program_id(), listBeans.get(position).getTv_id(), listBeans.get(position).getTv_program_name());
                    } else {
                        playShowId = radioList.get(position).getRadio_id();
                        // The two callbacks take arguments in different orders. The TV one passes
                        // program id, then channel id, then name; the radio one passes name, then
                        // program id, then channel id.
                        trProgramCallBack.onRadioItemClick(position, radioList.get(position).getReplay_url(), radioList.get(position).getRadio_program_name(), radioList.get(position).getRadio_program_id(), radioList.get(position).getRadio_id());
                    }
                }

            }
        });
    }

    @Override
    public int getItemCount() {
        if (mType == 1)
            return listBeans.size();
        else
            return radioList.size();
    }


    /**
     * Replaces the TV list instead of appending to it. type becomes mType, so the list is shown
     * only when type is 1.
     */
    public void addList(List<TvProgramData.DataBean.ListBean> list, int type) {
        listBeans.clear();
        listBeans.addAll(list);
        mType = type;
        notifyDataSetChanged();
    }

    /**
     * Replaces the radio list the same way, stores the icon, and empties musicList after
     * notifying.
     */
    public void addRadioList(List<RadioProgram.DataBean.ListBean> list, int type, String icon) {
        radioList.clear();
        radioList.addAll(list);
        mType = type;
        radioIcon = icon;
        notifyDataSetChanged();
        musicList.clear();
    }

    /**
     * Returns row 0 when nothing has been marked, so a caller cannot tell "none" apart from the
     * first row.
     */
    public int getRadioPosition() {
        if (radioPlayPosition == -1)
            return 0;
        return radioPlayPosition;
    }

    /**
     * Searches the radio list whatever mType is, comparing String.valueOf of each program id with
     * the argument. A null argument never matches, and no match returns -1.
     */
    public int getPlayIndex(String radioProgramId) {
        for (int i = 0; i < radioList.size(); i++) {
            if (String.valueOf(radioList.get(i).getRadio_program_id()).equals(radioProgramId)) {
                return i;
            }
        }
        return -1;
    }

    class TvShowViewHolder extends RecyclerView.ViewHolder {
        private TextView tv_time;
        private TextView tv_butoom;
        private TextView tv_show_name;
        private ImageView image_play_state;
        private View viewLine, viewCircle, viewLine2;


        public TvShowViewHolder(View itemView) {
            super(itemView);
            tv_time = itemView.findViewById(R.id.tv_time);
            tv_butoom = itemView.findViewById(R.id.tv_butoom);
            tv_show_name = itemView.findViewById(R.id.tv_show_name);
            image_play_state = itemView.findViewById(R.id.image_play_state);
            viewCircle = itemView.findViewById(R.id.view_circle);
            viewLine = itemView.findViewById(R.id.view_line_show);
            viewLine2 = itemView.findViewById(R.id.view_line_show2);
        }
    }
}

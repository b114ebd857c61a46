/*
 * Binds InformationResp items into list rows for a MultiType RecyclerView adapter: Glide loads the
 * thumbnail, and the row shows the title and creation time. Each view holder keeps the item it
 * last displayed, so its click listener, attached once at creation, acts on the current item.
 * Tapping a type 1 item opens a video screen through a helper class looked up by name at run time.
 * A type 2 item first replaces the MusicPlayer's list with a single track built from the item,
 * then opens an audio details screen the same way.
 */
package com.ixnevex.tvlive2.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ixnevex.fc.musicplayer.MusicPlayer;
import com.ixnevex.fc.musicplayer.bean.Music;
import com.ixnevex.tmkit.dev.track2.AutoTrackerAgent;
import com.ixnevex.tvlive2.UITools;
import com.ixnevex.tvlive2.data.InformationResp;
import com.xw.tvlive2.R;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import me.drakeet.multitype.ItemViewBinder;

public class ShowListBinder extends ItemViewBinder<InformationResp, ShowListBinder.ListViewHolder> {

    /**
     * Used as the Context for the reflective screen launches, for MusicPlayer initialization and
     * for the failure toasts.
     */
    private Activity activity;

    public ShowListBinder(Activity activity) {
        this.activity = activity;
    }

    @NonNull
    @Override
    protected ListViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new ListViewHolder(inflater.inflate(R.layout.tv_live2_item_show_list_layout, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull ListViewHolder holder, @NonNull InformationResp item) {
        // Stored before the views are filled, so a later click on this recycled row reads the item
        // now shown and not an earlier one.
        holder.resp = item;
        Glide.with(holder.itemView.getContext()).load(item.thumbnail).into(holder.imageCover);
        holder.tvTitle.setText(item.video_title);
        holder.tvTimes.setText(item.create_time);
    }


    class ListViewHolder extends RecyclerView.ViewHolder {

        private ImageView imageCover;
        private TextView tvTitle;
        private TextView tvTimes;
        private InformationResp resp;

        public ListViewHolder(View view) {
            super(view);
            imageCover = view.findViewById(R.id.image_cover);
            tvTitle = view.findViewById(R.id.tv_title);
            tvTimes = view.findViewById(R.id.tv_times);

            // Registered once per holder and reads resp only at click time, so it follows every
            // rebind without being re-created.
            view.setOnClickListener(v -> {
                AutoTrackerAgent.onViewClick(v);
                // Types other than 1 and 2 match neither branch, so the click does nothing beyond
                // the tracker call.
                if (resp.type == 1) {
                    try {
                        // The class and method are resolved by name, so nothing here links to them
                        // at compile time. Any lookup, access or invocation failure goes to the
                        // catch below, which logs it and shows a long toast.
                        Class<?> clazz = Class.forName("com.pelbelio.news.mobile.live_xm.util.StartVideoDetailUtil");
                        Method method = clazz.getMethod("startVideoActivity", Context.class, int.class);
                        method.invoke(method, activity, resp.video_id);
                    } catch (Exception e) {
                        e.printStackTrace();
                        UITools.toastShowLong(activity, "视频跳转失败");
                    }
                } else if (resp.type == 2) {
                    // The player must exist before getInstance is used. An existing player has its
                    // current list emptied; otherwise a new one is initialized with the activity.
                    if (MusicPlayer.isInitialize()) {
                        MusicPlayer.getInstance().getMusicList().clear();
                    } else {
                        MusicPlayer.initialize(activity);
                    }
                    List<Music> musicList = new ArrayList<>();

                    // Builds one track from the item: video_src is the stream URL, video_id
                    // becomes the string id, and the title also serves as the summary.
                    Music music = new Music();
                    music.setUrl(resp.video_src);
                    music.setMusicId(String.valueOf(resp.video_id));
                    music.setTitle(resp.video_title);
                    music.setThumbnail(resp.thumbnail);
                    music.setSummary(resp.video_title);
                    musicList.add(music);

                    // The player holds this one-item list before the audio details screen is
                    // opened.
                    MusicPlayer.getInstance().setMusicList(musicList);

                    try {
                        Class<?> clazz = Class.forName("com.pelbelio.news.mobile.live_xm.util.StartVideoDetailUtil");
                        Method method = clazz.getMethod("startAudioDetailsActivity", Context.class, int.class);
                        method.invoke(method, activity, resp.video_id);
                    } catch (Exception e) {
                        e.printStackTrace();
                        UITools.toastShowLong(activity, "音频跳转失败");
                    }
                }

            });
        }
    }
}

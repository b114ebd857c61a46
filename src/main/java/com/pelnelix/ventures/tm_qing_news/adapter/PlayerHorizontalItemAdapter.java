/*
 * RecyclerView adapter that shows a horizontal row of inline video players, one per Information
 * item. setList copies items into the adapter's own list, updateWidthHeightRatio stores the aspect
 * ratio that bind uses to size each player, and setJumpMode chooses what a tap opens. Each
 * ViewHolder builds its player from a reusable GSYVideoOptionBuilder and gives it a code-created
 * cover ImageView loaded by Glide, so playback is keyed by TAG and adapter position and is always
 * muted. setList and updateWidthHeightRatio do not notify the adapter, so a refresh has to be
 * triggered separately; needUpdate lets the caller decide whether new data differs.
 */
package com.pelnelix.ventures.tm_qing_news.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.builder.GSYVideoOptionBuilder;
import com.shuyu.gsyvideoplayer.listener.GSYSampleCallBack;
import com.pelnelix.ventures.tm_qing_news.R;
import com.pelnelix.ventures.tm_qing_news.common.NavigateUtils;
import com.pelnelix.ventures.tm_qing_news.common.UIUtils;
import com.pelnelix.ventures.tm_qing_news.pojo.Information;
import com.pelnelix.ventures.tm_qing_news.widget.SimplePlayer;

import java.util.ArrayList;
import java.util.List;

import me.ingxin.android.devkit.utils.SizeUtils;

public class PlayerHorizontalItemAdapter extends RecyclerView.Adapter<PlayerHorizontalItemAdapter.ViewHolder> {

    /**
     * Passed to every player as its play tag, so the video manager can tell players from this
     * adapter apart from others.
     */
    public static final String TAG = PlayerHorizontalItemAdapter.class.getCanonicalName();

    private final List<Information> mInformationList  = new ArrayList<>();
    /**
     * Starts at 1 and can never become 0 through updateWidthHeightRatio, because bind divides the
     * player width by it.
     */
    private float                   mWidthHeightRatio = 1;
    /**
     * Read only in onClick, where the value 1 selects the multi-video navigation and any other
     * value opens a single video.
     */
    private int                     mMode;

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.tm_qing_news_horizontal_player_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.bind(mInformationList.get(position), mWidthHeightRatio);
    }

    @Override
    public int getItemCount() {return mInformationList.size();}

    /**
     * The caller's list is copied, not kept; a null or empty list leaves the adapter empty, and no
     * notify call is made here.
     */
    public void setList(List<Information> list) {
        this.mInformationList.clear();
        if (list != null && !list.isEmpty()) {mInformationList.addAll(list);}
    }

    public void setJumpMode(int mode) {this.mMode = mode;}

    /**
     * Non-static, so taps can read the adapter's mMode and full item list.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        /**
         * Pixel sizes worked out once per holder from the context, used only for the player width
         * in bind.
         */
        private final         int                   mHolderGap;
        private final         int                   mParentMarginH;
        private final         int                   mParentW;
        /**
         * Built in code rather than inflated; bind detaches it from any previous parent and gives
         * it to the builder as the thumbnail view.
         */
        private final         ImageView             mPlayerCover;
        private final         SimplePlayer          mPlayer;
        private final         GSYVideoOptionBuilder gsyVideoOptionBuilder;
        private               Information           mInformation;
        /**
         * The ratio last applied to this holder's layout. It starts at 0 and the adapter ratio is
         * never 0, so the first bind always sizes the player.
         */
        private               float                 mItemWidthHeightRatio;

        ViewHolder(View itemView) {
            super(itemView);
            Context context = itemView.getContext();
            mHolderGap = SizeUtils.dp2px(context, 10);
            mParentMarginH = SizeUtils.dp2px(context, 13);
            mParentW = UIUtils.getWindowWidth(context);
            mPlayerCover = new ImageView(itemView.getContext());
            mPlayer = itemView.findViewById(R.id.horizontal_player);
            gsyVideoOptionBuilder = new GSYVideoOptionBuilder();

            // Both a single touch on the player and a click on its cover go to the same
            // navigation.
            mPlayer.setOnSingleTouchListener(() -> onClick(context));
            mPlayerCover.setOnClickListener((v) -> onClick(v.getContext()));
        }

        /**
         * In mode 1 every item's video id goes into an array in list order, and items without
         * videoInfo leave 0 in their slot; the tapped adapter position is sent along so the target
         * can start at that entry. Otherwise only this item's id is used, and nothing happens when
         * it has no videoInfo.
         */
        private void onClick(Context context) {
            if (mMode == 1) {
                int[] ids = new int[mInformationList.size()];
                for (int i = 0; i < ids.length; i++) {
                    Information        information = mInformationList.get(i);
                    Information.Attachment videoInfo   = information.videoInfo;
                    if(videoInfo != null) {
                        ids[i] = videoInfo.videoId;
                    }
                }
                NavigateUtils.navigate2DY2(context, getAdapterPosition(), ids);
            } else {
                Information.Attachment videoInfo = mInformation.videoInfo;
                if (videoInfo != null) {
                    NavigateUtils.navigate2Video(context, videoInfo.videoId);
                }
            }
        }

        void bind(Information information, float widthHeightRatio) {
            mInformation = information;
            // The layout is recomputed only when the ratio differs from the one last applied, so
            // rebinding at the same ratio skips the layout request.
            if(widthHeightRatio!=mItemWidthHeightRatio){
                ViewGroup.LayoutParams layoutParams = mPlayer.getLayoutParams();
                // Example: a 1080 px window at density 3 gives gap 30 and margin 39, so the width
                // is (1080 - 30 - 39) * 3 / 5 = 606 with integer division; a 16:9 ratio then gives
                // a height of 606 / 1.778, truncated to 340.
                layoutParams.width =  (mParentW - mHolderGap - mParentMarginH) * 3 / 5;
                layoutParams.height = (int) ((1f * layoutParams.width) / widthHeightRatio);
                mPlayer.setLayoutParams(layoutParams);
            }

            mItemWidthHeightRatio = widthHeightRatio;

            String coverUrl = null;
            // The thumbnail field may hold several comma-separated URLs, and only the first is
            // used. A value of just "," splits to an empty array, which is why the length is
            // checked and the cover stays null.
            if (!TextUtils.isEmpty(information.thumbnail)) {
                String[] images = information.thumbnail.split(",");
                if (images.length > 0) {coverUrl = images[0];}
            }

            String videoUrl = null;
            if (information.videoInfo != null) {
                videoUrl = information.videoInfo.videoSrc;
            }

            mPlayer.setCoverImg(coverUrl);
            mPlayer.setTitle(information.informationTitle);

            // A recycled holder's cover may still sit inside the previous player's layout, and an
            // Android view can have only one parent, so it is removed before being handed to the
            // builder again.
            if (mPlayerCover.getParent() != null) {
                ((ViewGroup) mPlayerCover.getParent()).removeView(mPlayerCover);
            }

            // Uses the player's own request options, so the cover looks like the player's built-in
            // cover image.
            Glide.with(mPlayerCover)
                    .load(coverUrl)
                    .apply(mPlayer.mOptions)
                    .into(mPlayerCover);

            // The same builder is reused on every bind, and each setter overwrites the previous
            // item's values. The adapter position together with TAG identifies which row is
            // playing.
            gsyVideoOptionBuilder.setThumbImageView(mPlayerCover)
                    .setIsTouchWiget(false)
                    .setIsTouchWigetFull(false)
                    .setCacheWithPlay(false)
                    .setShowFullAnimation(false)
                    .setUrl(videoUrl)
                    .setPlayPosition(getAdapterPosition())
                    .setPlayTag(TAG)
                    .setVideoAllCallBack(new GSYSampleCallBack() {
                        @Override
                        public void onPrepared(String url, Object... objects) {
                            super.onPrepared(url, objects);
                            // Mute is set again when playback is prepared, so a video that starts
                            // later still begins silent.
                            GSYVideoManager.instance().setNeedMute(true);
                        }
                    })
                    .setDismissControlTime(3000)
                    .build(mPlayer);

            // Also set right away, covering playback that is already prepared.
            GSYVideoManager.instance().setNeedMute(true);
        }
    }

    /**
     * True when the adapter is empty, the sizes differ, or any new item is not found by equals.
     * Order is ignored: current [A, B] and new [B, A] give false.
     */
    public boolean needUpdate(List<Information> list) {
        return mInformationList.size() <= 0 || mInformationList.size() != list.size() || !mInformationList.containsAll(list);
    }

    /**
     * Only stores the ratio, with 0 replaced by 1. Bound rows pick it up on their next bind.
     */
    public void updateWidthHeightRatio(float widthHeightRatio) {
        this.mWidthHeightRatio = widthHeightRatio;
        if (mWidthHeightRatio == 0) {mWidthHeightRatio = 1;}
    }
}

/*
 * Shows a list of MatrixInfo rows, each with a round logo, a name, a follower count and a follow
 * button. A tap on a row opens PersonalMatrixActivity for it, and a tap on the button follows or
 * unfollows it. addList replaces the whole backing list and redraws every row. Each ViewHolder
 * wires its listeners once when it is created, and they read the info field that onBindViewHolder
 * sets, so a tap acts on the row the holder last showed. A follow tap hides the button behind an
 * animated image and calls FollowUtils.followOrCancel; on success it flips is_follow and has the
 * adapter rebind that row.
 */
package com.ixnevex.matrixnum.binder.adapter;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixnevex.matrixnum.R;
import com.ixnevex.matrixnum.bean.MatrixInfo;
import com.ixnevex.matrixnum.bean.Matrixlist;
import com.ixnevex.matrixnum.config.ServerConfig;
import com.ixnevex.matrixnum.ui.activity.PersonalMatrixActivity;
import com.ixnevex.matrixnum.utils.FollowUtils;
import com.ixnevex.matrixnum.utils.GlideUtils;
import com.ixnevex.matrixnum.utils.UITools;
import com.ixnevex.tmkit.dev.track2.AutoTrackerAgent;

import java.util.ArrayList;
import java.util.List;

public class MediaClassAdapter extends RecyclerView.Adapter<MediaClassAdapter.ViewHolder> {

    /**
     * Starts empty, so getItemCount is 0 until addList runs; addList copies the given elements
     * into this list rather than keeping the caller's list.
     */
    private List<MatrixInfo> matrixInfos = new ArrayList<>();

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int i) {
        // attachToRoot is false because RecyclerView attaches the row itself; parent is passed
        // only so the layout's params resolve.
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_media_nm_matrix_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, int i) {
        // Stored on the holder for its click listeners, which are created once in the constructor
        // and read this field at tap time.
        viewHolder.info = matrixInfos.get(i);
        MatrixInfo matrixInfo = matrixInfos.get(i);
        GlideUtils.loadCircleImage(viewHolder.itemView.getContext(), matrixInfo.matrix_logo, viewHolder.imageLogo);
        viewHolder.mediaName.setText(matrixInfo.matrix_name);
        // The count is joined to the label, so a followNum of 12 shows as 12 followed by the label
        // text.
        viewHolder.tvAttentionNum.setText(String.valueOf(matrixInfo.followNum + "关注"));
        // The tv_attent background must be a GradientDrawable or this cast throws. It is mutated so
        // its stroke is this row's alone. Both branches reset text, colour and stroke, so a
        // recycled holder keeps nothing from its earlier row.
        GradientDrawable background = (GradientDrawable) viewHolder.tvAttent.getBackground().mutate();
        // Only 1 counts as followed: the row gets the grey label and a grey 2 px stroke. Any other
        // value gets the follow label in the holder's theme colour.
        if (matrixInfo.is_follow == 1) {
            viewHolder.tvAttent.setText("已关注");
            viewHolder.tvAttent.setTextColor(Color.parseColor("#D4D4D4"));
            background.setStroke(2, Color.parseColor("#D4D4D4"));
            viewHolder.tvAttent.setBackground(background);
        } else {
            viewHolder.tvAttent.setText("+ 关注");
            viewHolder.tvAttent.setTextColor(viewHolder.themeColor);
            background.setStroke(2, viewHolder.themeColor);
            viewHolder.tvAttent.setBackground(background);
        }
    }

    @Override
    public int getItemCount() {
        return matrixInfos.size();
    }

    /**
     * Replaces rather than appends: earlier rows are cleared first and notifyDataSetChanged
     * redraws all rows. An empty list leaves the adapter empty, and a null one makes addAll throw.
     */
    public void addList(List<MatrixInfo> infoList) {
        matrixInfos.clear();
        matrixInfos.addAll(infoList);
        notifyDataSetChanged();
    }

    /**
     * Inner rather than static, so its listeners can reach matrixInfos and notifyItemChanged on
     * the enclosing adapter.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        private MatrixInfo info;
        private Animation animation;
        private ImageView imageLogo;
        private TextView tvAttent;
        private TextView mediaName;
        private TextView tvAttentionNum;
        private ImageView addAttentioned;
        /**
         * Read once when the holder is created, so the holder keeps this colour for every row it
         * later binds.
         */
        private int themeColor;

        public ViewHolder(View itemView) {
            super(itemView);
            this.imageLogo = itemView.findViewById(R.id.image_logo);
            this.tvAttent = itemView.findViewById(R.id.tv_attent);
            this.mediaName = itemView.findViewById(R.id.media_name);
            this.tvAttentionNum = itemView.findViewById(R.id.tv_attention_num);
            this.addAttentioned = itemView.findViewById(R.id.add_attentioned);
            this.themeColor = ServerConfig.getThemeColor(itemView.getContext());
            // One animation per holder, played on addAttentioned while a follow request runs. The
            // linear interpolator keeps its rate even from start to end.
            animation = AnimationUtils.loadAnimation(itemView.getContext(), R.anim.matrix_loading_animation);
            animation.setInterpolator(new LinearInterpolator());
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AutoTrackerAgent.onViewClick(v);
                    Intent intent = new Intent(itemView.getContext(), PersonalMatrixActivity.class);
                    // The id comes from the row this holder was last bound to.
                    intent.putExtra("matrix_id", info.matrix_id);
                    itemView.getContext().startActivity(intent);
                }
            });
            tvAttent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AutoTrackerAgent.onViewClick(v);
                    // When toLogin returns null the tap ends here, before the animation starts or
                    // any request is sent.
                    if (null == UITools.toLogin(itemView.getContext())) {
                        return;
                    }
                    // The button is swapped for the animated image until onSucc or onFail puts it
                    // back.
                    addAttentioned.setVisibility(View.VISIBLE);
                    tvAttent.setVisibility(View.GONE);
                    addAttentioned.startAnimation(animation);
                    // is_follow is passed as it stands before the toggle. The row tapped is kept
                    // for the callback: by then the holder may show another row.
                    MatrixInfo followed = info;
                    FollowUtils.followOrCancel(followed.matrix_id, ServerConfig.getUserId(itemView.getContext()), followed.is_follow, new FollowUtils.FollowCallBack() {
                        @Override
                        public void onSucc(Matrixlist matrixlist, String msg) {
                            // The flip happens only after the request succeeds, so the stored
                            // state follows the server call rather than the tap.
                            if (followed.is_follow == 1) {
                                followed.is_follow = 0;
                            } else {
                                followed.is_follow = 1;
                            }
                            // The row is found where it is now; a list replaced meanwhile no
                            // longer holds it, and nothing is redrawn.
                            int position = matrixInfos.indexOf(followed);
                            if (position != -1) {
                                // onBindViewHolder has no payload override here, so RecyclerView's
                                // default calls the two-argument form. The row is fully rebound,
                                // and its button is redrawn from the new is_follow.
                                notifyItemChanged(position, followed);
                            }
                            UITools.toastShowLong(itemView.getContext(), msg);
                            addAttentioned.clearAnimation();
                            addAttentioned.setVisibility(View.GONE);
                            tvAttent.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onFail(String message) {
                            // is_follow is left as it was, so the restored button still shows the
                            // state from before the tap.
                            addAttentioned.clearAnimation();
                            addAttentioned.setVisibility(View.GONE);
                            tvAttent.setVisibility(View.VISIBLE);
                            UITools.toastShowLong(itemView.getContext(), message);
                        }
                    });
                }
            });
        }
    }
}

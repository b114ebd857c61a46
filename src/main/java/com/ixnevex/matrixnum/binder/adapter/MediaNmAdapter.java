/*
 * Lists AreaMatrix rows with a round logo, a name, a follower count and a follow button in the
 * item_media_nm_matrix_layout row. A tap on a row opens PersonalMatrixActivity with its matrixId,
 * and a tap on the button follows or unfollows it. addList swaps in a new set of rows. Listeners
 * are attached once per holder and act on the areaMatrix field that the latest bind stored. A
 * successful follow call flips isFollow and triggers a rebind of that row, which redraws the
 * button from the new value; a failure only restores the button.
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
import com.ixnevex.matrixnum.bean.AreaMatrix;
import com.ixnevex.matrixnum.bean.Matrixlist;
import com.ixnevex.matrixnum.config.ServerConfig;
import com.ixnevex.matrixnum.ui.activity.PersonalMatrixActivity;
import com.ixnevex.matrixnum.utils.FollowUtils;
import com.ixnevex.matrixnum.utils.GlideUtils;
import com.ixnevex.matrixnum.utils.UITools;
import com.ixnevex.tmkit.dev.track2.AutoTrackerAgent;

import java.util.ArrayList;
import java.util.List;

public class MediaNmAdapter extends RecyclerView.Adapter<MediaNmAdapter.ViewHolder> {

    /**
     * The adapter owns this list; addList copies elements into it, and getItemCount reports 0
     * until the first addList.
     */
    private List<AreaMatrix> areaMatrixList = new ArrayList<>();

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int i) {
        // The parent supplies layout params, but RecyclerView attaches the view, hence false.
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_media_nm_matrix_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, int i) {
        AreaMatrix areaMatrix = areaMatrixList.get(i);
        // The holder's listeners read this field when tapped, not at bind time.
        viewHolder.areaMatrix = areaMatrix;
        GlideUtils.loadCircleImage(viewHolder.itemView.getContext(), areaMatrix.matrixLogo, viewHolder.imageLogo);
        viewHolder.mediaName.setText(areaMatrix.matrixName);
        // The follower count is followed by the label, e.g. 7 becomes 7 and then the label text.
        viewHolder.tvAttentionNum.setText(String.valueOf(areaMatrix.followNum + "关注"));
        // The tv_attent background has to be a GradientDrawable for this cast to succeed. It is
        // mutated so its stroke is this row's alone. Every bind sets text, colour and stroke so
        // that recycled holders show the right state.
        GradientDrawable background = (GradientDrawable) viewHolder.tvAttent.getBackground().mutate();
        // A value of 1 draws the grey followed state. Anything else draws the follow label with
        // the theme colour as text and stroke, the stroke being 2 px wide.
        if (areaMatrix.isFollow == 1) {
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
        return areaMatrixList.size();
    }

    /**
     * Earlier rows are dropped before the new ones are copied in, and then every row is redrawn. A
     * null argument makes addAll throw.
     */
    public void addList(List<AreaMatrix> matrixList) {
        areaMatrixList.clear();
        areaMatrixList.addAll(matrixList);
        notifyDataSetChanged();
    }

    /**
     * Not static: the follow callback uses areaMatrixList and notifyItemChanged from the enclosing
     * adapter.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        private AreaMatrix areaMatrix;
        private Animation animation;
        private ImageView imageLogo;
        private TextView tvAttent;
        private TextView mediaName;
        private TextView tvAttentionNum;
        private ImageView addAttentioned;
        /**
         * Taken once from ServerConfig at holder creation and reused for every row this holder
         * binds.
         */
        private int themeColor;

        public ViewHolder(View inflate) {
            super(inflate);
            this.imageLogo = inflate.findViewById(R.id.image_logo);
            this.tvAttent = inflate.findViewById(R.id.tv_attent);
            this.mediaName = inflate.findViewById(R.id.media_name);
            this.tvAttentionNum = inflate.findViewById(R.id.tv_attention_num);
            this.addAttentioned = inflate.findViewById(R.id.add_attentioned);
            this.themeColor = ServerConfig.getThemeColor(inflate.getContext());
            // Each holder owns its own animation instance, and the linear interpolator gives it a
            // constant rate.
            animation = AnimationUtils.loadAnimation(inflate.getContext(), R.anim.matrix_loading_animation);
            animation.setInterpolator(new LinearInterpolator());
            inflate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AutoTrackerAgent.onViewClick(v);
                    Intent intent = new Intent(inflate.getContext(), PersonalMatrixActivity.class);
                    // matrixId is taken from the row most recently bound to this holder.
                    intent.putExtra("matrix_id", areaMatrix.matrixId);
                    inflate.getContext().startActivity(intent);
                }
            });
            tvAttent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AutoTrackerAgent.onViewClick(v);
                    // A null result from toLogin stops the tap before the animated image appears
                    // or FollowUtils is called.
                    if (null == UITools.toLogin(inflate.getContext())) {
                        return;
                    }
                    // The follow button stays hidden behind the animated image until one of the
                    // callbacks restores it.
                    addAttentioned.setVisibility(View.VISIBLE);
                    tvAttent.setVisibility(View.GONE);
                    addAttentioned.startAnimation(animation);
                    // The row tapped is kept for the callback: by then the holder may show
                    // another row.
                    AreaMatrix followed = areaMatrix;
                    // isFollow is sent as it stands before the toggle, together with the matrix id
                    // and the user id.
                    FollowUtils.followOrCancel(followed.matrixId, ServerConfig.getUserId(inflate.getContext()), followed.isFollow, new FollowUtils.FollowCallBack() {
                        @Override
                        public void onSucc(Matrixlist matrixlist, String msg) {
                            // The local flag changes only once the request has succeeded.
                            if (followed.isFollow == 1) {
                                followed.isFollow = 0;
                            } else {
                                followed.isFollow = 1;
                            }
                            // The row is found where it is now; a list replaced meanwhile no
                            // longer holds it, and nothing is redrawn.
                            int position = areaMatrixList.indexOf(followed);
                            if (position != -1) {
                                // No payload-aware bind is overridden, so this ends in a full
                                // onBindViewHolder, and the button is redrawn from the flipped
                                // isFollow.
                                notifyItemChanged(position, followed);
                            }
                            UITools.toastShowLong(inflate.getContext(), msg);
                            addAttentioned.clearAnimation();
                            addAttentioned.setVisibility(View.GONE);
                            tvAttent.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onFail(String message) {
                            // isFollow is untouched, so the restored button shows the same state
                            // as before the tap.
                            addAttentioned.clearAnimation();
                            addAttentioned.setVisibility(View.GONE);
                            tvAttent.setVisibility(View.VISIBLE);
                            UITools.toastShowLong(inflate.getContext(), message);
                        }
                    });
                }
            });

        }
    }
}

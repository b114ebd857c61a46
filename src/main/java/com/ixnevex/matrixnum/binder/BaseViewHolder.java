/*
 * Shared holder for matrix feed rows: it finds the avatar, badge, source, time, counter and title
 * views, then setView fills them from the Matrixlist in matrixlist. The more button, avatar and
 * row each get a listener that reads matrixlist when tapped, so binders must assign it before the
 * row can be used. The BinderViewCallBack passed in supplies each matrix's follow state to the
 * more-menu dialog and is told the flipped state when that dialog asks for a refresh. Subclasses
 * add their own image views and call setStyleImage to load them in the globally configured ratio.
 */
package com.ixnevex.matrixnum.binder;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixnevex.matrixnum.R;
import com.ixnevex.matrixnum.bean.Matrixlist;
import com.ixnevex.matrixnum.config.ServerConfig;
import com.ixnevex.matrixnum.config.callBack.BinderViewCallBack;
import com.ixnevex.matrixnum.config.callBack.ViewMsgCallBack;
import com.ixnevex.matrixnum.ui.activity.PersonalMatrixActivity;
import com.ixnevex.matrixnum.utils.DialogUtils;
import com.ixnevex.matrixnum.utils.GlideUtils;
import com.ixnevex.matrixnum.utils.JumpUtils;
import com.ixnevex.matrixnum.utils.Track;
import com.ixnevex.matrixnum.utils.UITools;
import com.ixnevex.matrixnum.utils.XRatioImageView;
import com.pelnelix.ventures.bean.utils.TMSharedPUtil;

public class BaseViewHolder extends RecyclerView.ViewHolder {
    private Context context;
    private ImageView iv_icon;
    private TextView start_time;
    private TextView text_from;
    private TextView text_msg;
    private TextView text_share;
    private TextView text_collection;
    private ImageView image_more;
    private ImageView image_identify;
    public TextView tv_title;
    public Matrixlist matrixlist;
    private LinearLayout linearStatistics;

    /**
     * userSelf and viewCallBack are captured by the more-menu listener and kept for the holder's
     * life.
     */
    public BaseViewHolder(final View view, int userSelf, BinderViewCallBack viewCallBack) {
        super(view);
        context = view.getContext();
        image_more = view.findViewById(R.id.image_more);
        iv_icon = view.findViewById(R.id.iv_icon);
        image_identify = view.findViewById(R.id.image_identify);
        start_time = view.findViewById(R.id.start_time);
        text_from = view.findViewById(R.id.text_from);
        // The source name takes the stored theme color; Color.parseColor throws
        // IllegalArgumentException if that string is not a valid color.
        text_from.setTextColor(Color.parseColor(TMSharedPUtil.getTMThemeColor(view.getContext())));
        text_msg = view.findViewById(R.id.text_msg);
        text_share = view.findViewById(R.id.text_share);
        text_collection = view.findViewById(R.id.text_collection);
        linearStatistics = view.findViewById(R.id.linear_statistics);
        tv_title = view.findViewById(R.id.tv_title);

        if(tv_title!=null) UITools.setTextSpance(tv_title);

        image_more.setOnClickListener((v) -> {
            // The dialog receives the current state from viewCallBack.getState for this matrix_id,
            // read afresh on each tap.
            DialogUtils.getInstance().showDialog(context, matrixlist.matrix_id, ServerConfig.getUserId(context), matrixlist.type, matrixlist.plate_id, userSelf, matrixlist.status, viewCallBack.getState(matrixlist.matrix_id), new ViewMsgCallBack() {
                @Override
                public void onRefresh() {
                    // Reports the opposite state: 0 becomes 1 and any other value becomes 0, so a
                    // state of 2 would also report 0.
                    viewCallBack.onRefreshView(viewCallBack.getState(matrixlist.matrix_id) == 0 ? 1 : 0);
                }
            });
        });
        // Opens the personal page of the matrix shown in this row, passing its matrix_id as the
        // "matrix_id" extra.
        iv_icon.setOnClickListener((v) -> {
            Intent intent = new Intent(context, PersonalMatrixActivity.class);
            intent.putExtra("matrix_id", matrixlist.matrix_id);
            view.getContext().startActivity(intent);
        });
        view.setOnClickListener((v) -> {
            JumpUtils.Jump2Details(context, matrixlist);
        });
    }

    /**
     * matrixlist must be set first; the text and visibility of each view is rewritten, so no state
     * from a previous row survives.
     */
    public void setView() {
        Track.showItem(matrixlist.plate_id);

        GlideUtils.loadCircleImage(context, matrixlist.matrix_logo, iv_icon);

        // The badge shows only when identify is 1 and typeIcon is non-empty; otherwise it is
        // hidden so a recycled row drops the old badge.
        if (matrixlist.identify == 1 && !TextUtils.isEmpty(matrixlist.typeIcon)) {
            GlideUtils.loadCircleImage(context,matrixlist.typeIcon,image_identify);

            image_identify.setVisibility(View.VISIBLE);
        } else {
            image_identify.setVisibility(View.GONE);
        }

        // The title is hidden rather than left blank when the item has none.
        if(tv_title!=null){
            if(!TextUtils.isEmpty(matrixlist.title)){
                tv_title.setText(matrixlist.title);
                tv_title.setVisibility(View.VISIBLE);
            }else {
                tv_title.setVisibility(View.GONE);
            }
        }

        start_time.setText(matrixlist.create_time);
        text_from.setText(matrixlist.matrix_name);
        text_msg.setText(String.valueOf(matrixlist.comment_num));
        // Shares and forwards are summed into one counter, for example 3 shares and 2 forwards
        // show "5".
        text_share.setText(String.valueOf(matrixlist.share_num + matrixlist.forward_num));
        text_collection.setText(String.valueOf(matrixlist.like_num));

        // The statistics row depends on a global switch, not on the item: only the value 1 shows
        // it.
        if(ServerConfig.showStatistics==1){
            linearStatistics.setVisibility(View.VISIBLE);
        }else {
            linearStatistics.setVisibility(View.GONE);
        }

    }
    /**
     * The ratio is set before loading. Style round_left_43 gets 1.33 (about 4:3) with rounded
     * corners; any other style gets 1.77 (about 16:9). The image is shown again if an earlier row
     * hid it.
     */
    public void setStyleImage(XRatioImageView imageView,String path){
        imageView.setVisibility(View.VISIBLE);
        if(TextUtils.equals(ServerConfig.imageStyle,"round_left_43")){
            imageView.setRatio(1.33f);
            GlideUtils.loadCornerImage(itemView.getContext(),path,imageView);
        }else {
            imageView.setRatio(1.77f);
            GlideUtils.loadNormalImage(itemView.getContext(), path,imageView);
        }
    }
}

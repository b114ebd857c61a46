/*
 * Binds question-and-answer entries. The shared BaseViewHolder fills the common fields through
 * setView, and this binder adds the thumbnail, a red-prefixed answer line and an answer button.
 * The constructor's userSelf and matrixId decide who sees that button: only userSelf 1, on items
 * whose matrix_id equals matrixId and that have no answer yet. Tapping it opens
 * ReplyQuestionActivity with the entry's plate_id as qa_id.
 */
package com.ixnevex.matrixnum.binder;

import android.content.Intent;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixnevex.matrixnum.R;
import com.ixnevex.matrixnum.bean.Matrixlist;
import com.ixnevex.matrixnum.config.callBack.BinderViewCallBack;
import com.ixnevex.matrixnum.ui.activity.ReplyQuestionActivity;
import com.ixnevex.matrixnum.utils.GlideUtils;

import me.drakeet.multitype.ItemViewBinder;

public class QaListBinder extends ItemViewBinder<Matrixlist,QaListBinder.QaViewHolder> {

    /**
     * Passed on to every holder and, when it equals 1, allows the answer button to appear.
     */
    private int userSelf;
    private int  matrixId;
    private BinderViewCallBack viewCallBack;

    public QaListBinder(BinderViewCallBack viewCallBack, int userSelf, int matrixId) {
        this.viewCallBack=viewCallBack;
        this.userSelf=userSelf;
        this.matrixId=matrixId;
    }

    @Override
    @NonNull
    protected QaViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater,
                                              @NonNull ViewGroup parent) {
        View root = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.item_matrix_qa_list, parent, false);
        return new QaViewHolder(root,userSelf,viewCallBack);
    }

    @Override
    protected void onBindViewHolder(@NonNull QaViewHolder holder, @NonNull Matrixlist matrixlist) {
        // matrixlist must be set before setView, and the answer button's click listener reads it
        // again later.
        holder.matrixlist=matrixlist;
        holder.setView();
        GlideUtils.loadCornerImage(holder.itemView.getContext(),matrixlist.thumbnail,holder.image_thumbnail);
        if (!TextUtils.isEmpty(matrixlist.answer)) {
            // The prefix "【答】" is three characters, so the span from 0 to 3 colours exactly the
            // prefix red. For answer "好" the text is "【答】好", with only the first three characters
            // red.
            SpannableString spannableString = new SpannableString("【答】" + matrixlist.answer);
            ForegroundColorSpan colorRed = new ForegroundColorSpan(Color.parseColor("#FF0000"));
            spannableString.setSpan(colorRed, 0, 3, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            holder.tv_answer.setText(spannableString);
            holder.tv_answer.setVisibility(View.VISIBLE);
        } else {
            holder.tv_answer.setVisibility(View.GONE);
        }
        // Both branches set the visibility, so a recycled holder never keeps the answer button
        // from an earlier item.
        if (userSelf==1&&matrixId==matrixlist.matrix_id&&TextUtils.isEmpty(matrixlist.answer)){
            holder.frame_answer.setVisibility(View.VISIBLE);
        }else{
            holder.frame_answer.setVisibility(View.GONE);
        }
        // The margin view is hidden for every entry this binder shows.
        holder.viewMargin.setVisibility(View.GONE);
    }

    class QaViewHolder extends BaseViewHolder{
        private TextView tv_answer;
        private ImageView image_thumbnail;
        private FrameLayout frame_answer;
        private View viewMargin;
        public QaViewHolder(View itemView, int userSelf, BinderViewCallBack viewCallBack) {
            super(itemView,userSelf,viewCallBack);
            image_thumbnail=itemView.findViewById(R.id.image_thumbnail);
            tv_answer=itemView.findViewById(R.id.tv_answer);
            frame_answer=itemView.findViewById(R.id.frame_answer);
            viewMargin=itemView.findViewById(R.id.view_margin);

            frame_answer.setOnClickListener(view -> {
                Intent intent=new Intent(itemView.getContext(),ReplyQuestionActivity.class);
                // The value sent as qa_id is the plate_id of the entry bound at tap time.
                intent.putExtra("qa_id",matrixlist.plate_id);
                itemView.getContext().startActivity(intent);
            });

        }
    }
}

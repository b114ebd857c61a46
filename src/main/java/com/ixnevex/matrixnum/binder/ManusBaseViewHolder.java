/*
 * Renders one manuscript row and wires its buttons. setView fills the title, time, type label,
 * review-state label and action buttons from manusItems. The listeners set up in the constructor
 * read the same manusItems when tapped. The owner must assign manusItems before setView and before
 * any tap, since both read it with no null check. The edit click branches on the text setView last
 * wrote, and the reason and note buttons share one lazily created ContentStateDialog.
 */
package com.ixnevex.matrixnum.binder;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.ixnevex.matrixnum.R;
import com.ixnevex.matrixnum.bean.ManusItems;
import com.ixnevex.matrixnum.config.callBack.OnItemListener;
import com.ixnevex.matrixnum.ui.activity.ReplyQuestionActivity;
import com.ixnevex.matrixnum.ui.dialog.ContentStateDialog;
import com.ixnevex.matrixnum.utils.JumpUtils;
import com.ixnevex.tmkit.dev.track2.AutoTrackerAgent;

public class ManusBaseViewHolder extends RecyclerView.ViewHolder {

    /**
     * Assigned from outside before setView and read again by every click listener, so it must
     * always be the item this row currently shows.
     */
    public ManusItems manusItems;

    private TextView manuscritTitle;
    private TextView tvMenuscriptState;
    private TextView manuscriptTime;
    private TextView manuscriptType;
    private TextView tvManuscriptDelet;
    private TextView tvManuscriptEdit;
    private TextView tvWhereState;
    private TextView tvManuscriptScan;
    /**
     * Created on the first tap of either the reason button or the note button, then reused by
     * both.
     */
    private ContentStateDialog dialog;


    /**
     * 根据稿件类型和状态设置视图
     */
    public void setView() {
        manuscritTitle.setText(manusItems.title);
        manuscriptTime.setText(manusItems.create_time);

        // The type picks the type label and, for every type except 11, the edit text "编辑". Type 11
        // gets "回答" while status is 1 and "修改回答" otherwise, which later routes the edit tap to
        // ReplyQuestionActivity.
        if (manusItems.type == 2) {
            manuscriptType.setText("图集");
            tvManuscriptEdit.setText("编辑");
        } else if (manusItems.type == 4 || manusItems.type == 10) {
            manuscriptType.setText(manusItems.type == 4 ? "视频" : "拍客");
            tvManuscriptEdit.setText("编辑");
        } else if (manusItems.type == 11) {
            manuscriptType.setText("提问");
            if (manusItems.status == 1) {
                tvManuscriptEdit.setText("回答");
            } else {
                tvManuscriptEdit.setText("修改回答");
            }
        } else if (manusItems.type == 12) {
            manuscriptType.setText("微图文");
            tvManuscriptEdit.setText("编辑");
        } else {
            manuscriptType.setText("文章");
            tvManuscriptEdit.setText("编辑");
        }


        // Every status branch sets the visibility of both the delete and edit buttons, so a
        // recycled row keeps none of the previous item's button state.
        if (manusItems.status == 1) {
            tvMenuscriptState.setText("待审核");
            tvMenuscriptState.setTextColor(Color.parseColor("#F59A23"));
            tvManuscriptDelet.setVisibility(View.GONE);
            // Pending items hide the edit button except type-11 questions, which keep their answer
            // button visible.
            if (manusItems.type == 11) {
                tvManuscriptEdit.setVisibility(View.VISIBLE);
            } else {
                tvManuscriptEdit.setVisibility(View.GONE);
            }
        } else if (manusItems.status == 2) {
            // Approved items hide both buttons. The label depends on state: 1 gives "通过已上架" and
            // any other value gives "通过未上架".
            tvMenuscriptState.setTextColor(Color.parseColor("#03BF16"));
            tvManuscriptDelet.setVisibility(View.GONE);
            tvManuscriptEdit.setVisibility(View.GONE);
            //审核通过 文章不可编辑
            if (manusItems.state == 1) {
                tvMenuscriptState.setText("通过已上架");
            } else {
                tvMenuscriptState.setText("通过未上架");
            }
        } else if (manusItems.status == 3) {
            tvMenuscriptState.setText("未通过");
            // In status 3 the delete button becomes a reason button; its click listener checks the
            // same status and opens the reason dialog instead of deleting.
            tvManuscriptDelet.setText("查看原因");
            tvMenuscriptState.setTextColor(Color.parseColor("#F31808"));
            tvManuscriptDelet.setTextColor(Color.parseColor("#02A7F0"));

            tvManuscriptEdit.setVisibility(View.VISIBLE);
            tvManuscriptDelet.setVisibility(View.VISIBLE);
            tvManuscriptDelet.setBackground(itemView.getResources()
                    .getDrawable(R.drawable.matrix_manuscript_reson_bg));
        } else {
            // Any status other than 1, 2 or 3, including 10 (which the row click ignores), is
            // shown as a draft with a red delete button.
            tvMenuscriptState.setText("草稿");
            tvManuscriptDelet.setText("删除");
            tvMenuscriptState.setTextColor(Color.parseColor("#AAAAAA"));
            tvManuscriptDelet.setTextColor(Color.parseColor("#F31808"));
            tvManuscriptDelet.setVisibility(View.VISIBLE);
            tvManuscriptEdit.setVisibility(View.VISIBLE);
            tvManuscriptDelet.setBackground(itemView.getResources()
                    .getDrawable(R.drawable.matrix_manuscript_delet_bg));
        }

        if (!TextUtils.isEmpty(manusItems.destination)) {
            tvWhereState.setText(manusItems.destination);
            // Colour by destination text: "新建" is grey #AAAAAA, "发布" is #F59A23, and any other
            // non-empty value is #03BF16.
            tvWhereState.setTextColor(Color.parseColor("新建".equals(manusItems.destination) ? "#AAAAAA" : "发布".equals(manusItems.destination) ? "#F59A23" : "#03BF16"));
            tvWhereState.setVisibility(View.VISIBLE);
        } else {
            tvWhereState.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(manusItems.destinationNote)) {
            // The note button is shown whenever destinationNote is non-empty, even when
            // destination is empty.
            tvManuscriptScan.setVisibility(View.VISIBLE);
        } else {
            tvManuscriptScan.setVisibility(View.GONE);
        }
    }

    public ManusBaseViewHolder(View itemView, OnItemListener itemListener) {
        super(itemView);

        manuscritTitle = itemView.findViewById(R.id.manuscrit_title);
        tvMenuscriptState = itemView.findViewById(R.id.tv_menuscript_state);
        manuscriptTime = itemView.findViewById(R.id.manuscript_time);
        manuscriptType = itemView.findViewById(R.id.manuscript_type);
        tvManuscriptDelet = itemView.findViewById(R.id.tv_manuscript_delet);
        tvManuscriptEdit = itemView.findViewById(R.id.tv_manuscript_edit);
        tvWhereState = itemView.findViewById(R.id.tv_where_state);
        tvManuscriptScan = itemView.findViewById(R.id.tv_manuscript_scan);

        // The cast requires the layout to give tv_manuscript_edit a GradientDrawable background;
        // any other drawable type throws ClassCastException here.
        GradientDrawable background = (GradientDrawable) tvManuscriptEdit.getBackground();
        background.setColor(Color.parseColor("#02A7F0"));
        tvManuscriptEdit.setBackground(background);

        itemView.setOnClickListener(view -> {
            // Rows with status 10 do not open the details screen on tap.
            if (manusItems.status != 10) {
                JumpUtils.navigate2Details(itemView.getContext(), manusItems);
            }
        });

        tvManuscriptDelet.setOnClickListener(view -> {
            // Status 3 takes the reason path. Otherwise the tap forwards content_id and type to
            // the listener, if one was passed, and does nothing itself.
            if (manusItems.status == 3) {
                if (dialog == null) {
                    dialog = new ContentStateDialog();
                }
                // A null or empty reason is shown as an empty string. This call passes 1 as the
                // third argument, where the note button passes 2.
                String reason = "";
                if (!TextUtils.isEmpty(manusItems.reason)) {
                    reason = manusItems.reason;
                }
                dialog.showDialog(reason, itemView.getContext(), 1);
            } else {
                if (itemListener != null) {
                    itemListener.onItemDeletListener(manusItems.content_id, manusItems.type);
                }
            }
        });

        tvManuscriptEdit.setOnClickListener(view -> {
            // Compares the label setView last wrote. "编辑" opens the editor, while "回答" and "修改回答"
            // (type 11 only) open ReplyQuestionActivity with content_id as qa_id.
            if ("编辑".equals(tvManuscriptEdit.getText().toString())) {
                JumpUtils.navigateEdit(itemView.getContext(), manusItems);
            } else {
                Intent intent = new Intent(itemView.getContext(), ReplyQuestionActivity.class);
                intent.putExtra("qa_id", manusItems.content_id);
                itemView.getContext().startActivity(intent);
            }
        });

        tvManuscriptScan.setOnClickListener(view -> {
            AutoTrackerAgent.onViewClick(view);
            if (dialog == null) {
                dialog = new ContentStateDialog();
            }

            // The note is shown only when both destination and destinationNote are non-empty;
            // otherwise the dialog gets an empty string.
            String reason = "";
            if (!TextUtils.isEmpty(manusItems.destination) &&
                    !TextUtils.isEmpty(manusItems.destinationNote)) {
                reason += manusItems.destinationNote;
            }

            dialog.showDialog(reason, itemView.getContext(), 2);
        });

    }
}

/*
 * Binds question-and-answer rows from QuestionData: logo, thumbnail, source name, question, time,
 * share and comment counts, a like count with a heart icon, and the answer text when there is one.
 * Like and answer taps are not handled here but passed, with the row position, to an
 * OnItemLikeListener. The more button opens a DialogUtils dialog whose refresh goes back to the
 * BinderViewCallBack given to the constructor. setUserSelf decides whether a row offers the answer
 * button, and it only takes effect on rows bound after the call. Click listeners are set anew on
 * each bind, so each one reads the QuestionData of the row it was last bound to.
 */
package com.ixnevex.matrixnum.binder.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixnevex.matrixnum.R;
import com.ixnevex.matrixnum.bean.QuestionResp.QuestionData;
import com.ixnevex.matrixnum.config.ServerConfig;
import com.ixnevex.matrixnum.config.callBack.BinderViewCallBack;
import com.ixnevex.matrixnum.config.callBack.ViewMsgCallBack;
import com.ixnevex.matrixnum.ui.activity.PersonalMatrixActivity;
import com.ixnevex.matrixnum.utils.DialogUtils;
import com.ixnevex.matrixnum.utils.GlideUtils;
import com.ixnevex.matrixnum.utils.JumpUtils;
import com.ixnevex.matrixnum.utils.Track;
import com.ixnevex.matrixnum.utils.UITools;
import com.ixnevex.tmkit.dev.track2.AutoTrackerAgent;
import com.pelnelix.ventures.bean.utils.TMSharedPUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 问答的适配器
 */
public class QaListAdapter extends RecyclerView.Adapter<QaListAdapter.QaListViewHolder> {

    /**
     * The constructor assigns the caller's list itself, not a copy, so counts and binds read
     * whatever that list holds at the time.
     */
    private List<QuestionData> questionDataList = new ArrayList<>();
    private Context context;
    private OnItemLikeListener onItemLikeListener;
    /**
     * userSelf and matrixId both start at 0, so the answer button stays hidden until setUserSelf
     * gives userSelf 1 and a matching id.
     */
    private int userSelf = 0;
    private int matrixId = 0;
    private BinderViewCallBack viewCallBack;

    public QaListAdapter(List<QuestionData> questionDataList,
                         Context context,
                         BinderViewCallBack viewCallBack) {
        this.questionDataList = questionDataList;
        this.context = context;
        this.viewCallBack = viewCallBack;
    }

    public void setUserSelf(int userSelf, int matrixId) {
        this.userSelf = userSelf;
        this.matrixId = matrixId;
    }

    public void setOnItemLikeListener(OnItemLikeListener onItemLikeListener) {
        this.onItemLikeListener = onItemLikeListener;
    }

    @NonNull
    @Override
    public QaListViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // Inflates with the constructor's context, not the parent's; that same context is used for
        // images and for starting activities.
        return new QaListViewHolder(LayoutInflater.from(context).inflate(R.layout.item_matrix_qa_list, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(@NonNull QaListViewHolder viewHolder, final int i) {
        QuestionData questionData = questionDataList.get(i);
        // Reported on every bind, so a row scrolled back into view is reported again.
        Track.showItem(questionData.getQa_id());
        GlideUtils.loadCircleImage(context, questionData.getMatrix_logo(), viewHolder.matrix_logo);
        GlideUtils.loadCornerImage(context, questionData.getQa_img(), viewHolder.image_thumbnail);
        viewHolder.text_from.setText(questionData.getMatrix_name());
        viewHolder.text_question.setText(questionData.getQuestion());
        viewHolder.tv_time.setText(questionData.getCreate_time());
        viewHolder.text_share.setText(String.valueOf(questionData.getForward_num()));
        viewHolder.text_msg.setText(String.valueOf(questionData.getComment_num()));
        //判断是否已经回答,显示回答
        if (!TextUtils.isEmpty(questionData.getAnswer())) {
            // The span from 0 to 3 covers exactly the three prefix characters 【, 答 and 】, so only
            // the marker turns red and the answer keeps the view's colour.
            SpannableString spannableString = new SpannableString("【答】" + questionData.getAnswer());
            ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor("#FF0000"));
            spannableString.setSpan(colorSpan, 0, 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            viewHolder.tv_answer.setText(spannableString);
            // tv_answer and text_answer are shown one at a time: the answer when there is one,
            // text_answer otherwise. Both are set on each bind, so a recycled row never shows
            // both.
            viewHolder.tv_answer.setVisibility(View.VISIBLE);
            viewHolder.text_answer.setVisibility(View.GONE);
        } else {
            viewHolder.tv_answer.setVisibility(View.GONE);
            viewHolder.text_answer.setVisibility(View.VISIBLE);
        }
        // Only 1 shows the statistics row. The value is read at bind time, so a change appears
        // only as rows rebind.
        if (ServerConfig.showStatistics == 1) {
            viewHolder.linearStatistics.setVisibility(View.VISIBLE);
        } else {
            viewHolder.linearStatistics.setVisibility(View.GONE);
        }

        setDrawableLeft(viewHolder.text_like, questionData.getIs_like(), questionData.getLike_num());

        viewHolder.text_like.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AutoTrackerAgent.onViewClick(v);
                if (null != onItemLikeListener) {
                    // The listener gets the position captured at bind time together with the like
                    // view itself.
                    onItemLikeListener.likeQa(i, viewHolder.text_like);
                }
            }
        });

        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AutoTrackerAgent.onViewClick(v);
                // Rows without a url ignore the tap.
                if (!TextUtils.isEmpty(questionData.getUrl())){
                    JumpUtils.Jump2QaH5(context,questionData.getQuestion(),questionData.getUrl(),questionData.getQa_img());
                }
            }
        });
        viewHolder.image_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AutoTrackerAgent.onViewClick(v);
                // The dialog gets the row's matrix id, the user id, the fixed value 11, the qa id,
                // userSelf, the row status and viewCallBack's current state for that matrix.
                DialogUtils.getInstance().showDialog(context, questionData.getMatrix_id()
                        , ServerConfig.getUserId(context), 11, questionData.getQa_id(), userSelf, questionData.getStatus(), viewCallBack.getState(questionData.getMatrix_id()),
                        new ViewMsgCallBack() {
                            @Override
                            public void onRefresh() {
                                // Passes the opposite of the state read at refresh time: 0 gives
                                // 1, and any other value gives 0.
                                viewCallBack.onRefreshView(viewCallBack.getState(questionData.getMatrix_id()) == 0 ? 1 : 0);
                            }
                        });
            }
        });
        // Both conditions are needed: with userSelf 1 and matrixId 5, only rows whose matrix id is
        // 5 show the answer button.
        if (userSelf == 1 && matrixId == questionData.getMatrix_id()) {
            viewHolder.frame_answer.setVisibility(View.VISIBLE);
        } else {
            viewHolder.frame_answer.setVisibility(View.GONE);
        }
        //回答
        viewHolder.frame_answer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AutoTrackerAgent.onViewClick(v);
                if (null != onItemLikeListener) {
                    onItemLikeListener.answerQa(i);
                }
            }
        });


        viewHolder.matrix_logo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AutoTrackerAgent.onViewClick(view);
                Intent intent=new Intent(context, PersonalMatrixActivity.class);
                intent.putExtra("matrix_id",questionData.getMatrix_id());
                context.startActivity(intent);
            }
        });
        // The badge needs identify to be 1 and a non-empty icon url. Otherwise it is hidden, so a
        // recycled row drops an earlier badge.
        if (questionData.getIdentify()==1&&!TextUtils.isEmpty(questionData.getType_icon())){
            GlideUtils.loadCircleImage(viewHolder.itemView.getContext(), questionData.getType_icon(), viewHolder.image_identify);
            viewHolder.image_identify.setVisibility(View.VISIBLE);
        }else {
            viewHolder.image_identify.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return questionDataList.size();
    }

    /**
     * An isLike of 0 picks the plain heart, and any other value picks the liked heart. The icon
     * sits left of the count at its intrinsic size, with 4 dp of padding converted to pixels.
     */
    public void setDrawableLeft(TextView textView, int isLike, int likeNum) {
        Drawable drawable = isLike == 0 ? context.getResources().getDrawable(R.mipmap.matrix_media_iv_heart) : context.getResources().getDrawable(R.mipmap.ic_matrix_iv_heart_like);
        textView.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
        textView.setCompoundDrawablePadding(UITools.dip2px(context, 4.0F));
        textView.setText(String.valueOf(likeNum));
    }


    /**
     * Both callbacks get the position the row had when it was last bound.
     */
    public interface OnItemLikeListener {

        void likeQa(int position, TextView textView);

        void answerQa(int position);
    }

    class QaListViewHolder extends RecyclerView.ViewHolder {
        private ImageView matrix_logo;
        private ImageView image_thumbnail;
        private ImageView image_more;
        private ImageView image_identify;
        private TextView text_from;
        private TextView text_question;
        private TextView tv_time;
        private TextView text_share;
        private TextView text_msg;
        private TextView text_like;
        private TextView tv_answer;
        private LinearLayout linearStatistics;
        private FrameLayout frame_answer;
        private TextView text_answer;

        public QaListViewHolder(View itemView) {
            super(itemView);
            this.matrix_logo = itemView.findViewById(R.id.iv_icon);
            this.image_identify = itemView.findViewById(R.id.image_identify);
            this.image_thumbnail = itemView.findViewById(R.id.image_thumbnail);
            this.image_more = itemView.findViewById(R.id.image_more);
            this.text_from = itemView.findViewById(R.id.text_from);
            this.text_question = itemView.findViewById(R.id.tv_title);
            this.tv_time = itemView.findViewById(R.id.start_time);
            this.text_share = itemView.findViewById(R.id.text_share);
            this.text_msg = itemView.findViewById(R.id.text_msg);
            this.text_like = itemView.findViewById(R.id.text_collection);
            this.tv_answer = itemView.findViewById(R.id.tv_answer);
            this.linearStatistics = itemView.findViewById(R.id.linear_statistics);
            this.frame_answer = itemView.findViewById(R.id.frame_answer);
            this.text_answer = itemView.findViewById(R.id.text_answer);
            // Set once per holder from the stored theme colour string; Color.parseColor throws if
            // that string cannot be parsed.
            text_from.setTextColor(Color.parseColor(TMSharedPUtil.getTMThemeColor(itemView.getContext())));
        }
    }
}

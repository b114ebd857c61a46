/*
 * RecyclerView adapter that shows comment rows from a list the caller owns and mutates. Two
 * constructor flags choose what each row offers: a reply count with a tappable row, and delete and
 * report buttons. The adapter never sends requests itself. Taps become callbacks on listeners set
 * after construction (delete, report reason, row position), and the page that owns the list does
 * the network work, then calls removeComment or notifies the adapter.
 */
package com.pelbelio.news.mobile.live_xm.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelbelio.news.mobile.base.rep.VideoCommentResult;
import com.pelbelio.news.mobile.live_xm.R;
import com.ixnevex.tmkit.dev.track2.AutoTrackerAgent;

import java.util.List;

/**
 * 评论列表 (一级评论或回复), 每条可删除, 可举报或屏蔽
 */
public class VideoCommentAdapter extends RecyclerView.Adapter<VideoCommentAdapter.CommentViewHolder> {
    /**
     * Kept by reference, not copied, so changes the owner makes to its list show up once it calls
     * notifyDataSetChanged.
     */
    private final List<VideoCommentResult.ListBean> mList;
    private final Context mContext;
    /**
     * When false, the reply count is hidden and row taps are ignored, so replies can't be opened.
     */
    private final boolean mShowReply;
    /**
     * When false, the delete and report buttons are hidden.
     */
    private final boolean mShowMenu;
    private int mMatrixComein;
    private OnDeleteComment mDeleteComment;
    private OnReportListener mReportListener;
    private OnItemClickListener mItemClickListener;

    public interface OnDeleteComment {
        void onDelete(VideoCommentResult.ListBean listBean);
    }

    public interface OnReportListener {
        /** reason 为所选的举报理由, "不想看到此评论" 为屏蔽 */
        void onReport(String reason, VideoCommentResult.ListBean listBean);
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    /**
     * @param showReply 显示回复数, 点击打开回复
     * @param showMenu  显示删除与举报
     */
    public VideoCommentAdapter(List<VideoCommentResult.ListBean> list, Context context, boolean showReply, boolean showMenu) {
        mList = list;
        mContext = context;
        mShowReply = showReply;
        mShowMenu = showMenu;
    }

    /** 进入来源, 0 为短视频页 */
    public void setMatrixComein(int matrixComein) {
        mMatrixComein = matrixComein;
    }

    public void setDeleteComment(OnDeleteComment deleteComment) {
        mDeleteComment = deleteComment;
    }

    public void setOnReportListener(OnReportListener reportListener) {
        mReportListener = reportListener;
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        mItemClickListener = itemClickListener;
    }

    /**
     * List.remove matches through equals, and ListBean does not override it, so only that exact
     * object is removed. The full refresh redraws every row.
     */
    public void removeComment(VideoCommentResult.ListBean listBean) {
        mList.remove(listBean);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    @NonNull
    @Override
    public CommentViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new CommentViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_video_comment, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull CommentViewHolder holder, int position) {
        VideoCommentResult.ListBean bean = mList.get(position);
        holder.nickname.setText(bean.getMember_nickname());
        holder.content.setText(bean.getComment_content());
        // The reply count is always set, even when mShowReply hides the view, so turning it on
        // later needs no rebind.
        holder.replyNum.setText(mContext.getString(R.string.video_reply_num, bean.getChild_count()));
        holder.replyNum.setVisibility(mShowReply ? View.VISIBLE : View.GONE);
        holder.delete.setVisibility(mShowMenu ? View.VISIBLE : View.GONE);
        holder.report.setVisibility(mShowMenu ? View.VISIBLE : View.GONE);
    }

    class CommentViewHolder extends RecyclerView.ViewHolder {
        final TextView nickname;
        final TextView content;
        final TextView replyNum;
        final TextView delete;
        final TextView report;

        CommentViewHolder(View view) {
            super(view);
            nickname = view.findViewById(R.id.text_nickname);
            content = view.findViewById(R.id.text_content);
            replyNum = view.findViewById(R.id.text_reply_num);
            delete = view.findViewById(R.id.text_delete);
            report = view.findViewById(R.id.text_report);
            // Each row in the tracker is logged first. The item listener gets the holder's current
            // adapter position, not the one at bind time.
            view.setOnClickListener(v -> {
                AutoTrackerAgent.onViewClick(v);
                if (mShowReply && mItemClickListener != null) {
                    mItemClickListener.onItemClick(getAdapterPosition());
                }
            });
            delete.setOnClickListener(v -> {
                AutoTrackerAgent.onViewClick(v);
                if (mDeleteComment != null) {
                    // The position is looked up on each click, so after earlier removals the
                    // callback still gets the bean now shown in this row.
                    mDeleteComment.onDelete(mList.get(getAdapterPosition()));
                }
            });
            report.setOnClickListener(v -> {
                AutoTrackerAgent.onViewClick(v);
                // The bean is captured before the dialog opens, so the reason picked later applies
                // to the tapped comment even if the list shifts meanwhile.
                VideoCommentResult.ListBean bean = mList.get(getAdapterPosition());
                String[] reasons = mContext.getResources().getStringArray(R.array.video_report_reasons);
                new AlertDialog.Builder(mContext).setItems(reasons, (dialog, which) -> {
                    if (mReportListener != null) {
                        // which is the index of the tapped dialog entry, so the listener gets that
                        // entry's text from the same string array.
                        mReportListener.onReport(reasons[which], bean);
                    }
                }).show();
            });
        }
    }
}

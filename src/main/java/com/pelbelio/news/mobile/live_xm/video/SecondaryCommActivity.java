/*
 * Reply page for one comment. It loads the comment's replies into a VideoCommentAdapter over its
 * own list, and posts new replies with the comment as parent. Each successful post clears the box,
 * raises a running count, resets the activity result so the caller can update that comment's reply
 * count, and reloads the list. Requests go into mDisposables and are cleared in onDestroy.
 */
package com.pelbelio.news.mobile.live_xm.video;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.widget.EditText;

import com.pelbelio.news.mobile.base.rep.VideoCommentResult;
import com.pelbelio.news.mobile.base.util.ToastUtil;
import com.pelbelio.news.mobile.live_xm.R;
import com.pelbelio.news.mobile.live_xm.adapter.VideoCommentAdapter;
import com.pelbelio.news.mobile.live_xm.network.Api;
import com.pelbelio.news.mobile.live_xm.network.Disposables;
import com.pelbelio.news.mobile.live_xm.util.CommonUtils;
import com.ixnevex.tmkit.dev.track2.AutoTrackerAgent;
import com.pelnelix.ventures.base.TMActivity;
import com.pelnelix.ventures.bean.TMUser;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * 一条评论的回复: 列表与回复框; 回复后返回 100013 与 "commentId", "num_change" (新增的回复数)
 */
public class SecondaryCommActivity extends TMActivity {
    private final Disposables mDisposables = new Disposables();
    private final List<VideoCommentResult.ListBean> mReplies = new ArrayList<>();
    private VideoCommentAdapter mAdapter;
    /**
     * Id of the comment being answered: used both as the parent for new replies and as the key for
     * loading replies.
     */
    private int mPid;
    /**
     * Successful replies so far on this page; it only grows.
     */
    private int mNumChange;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_secondary_comm);
        int videoId = getIntent().getIntExtra("videoId", 0);
        // Read as a String and only echoed back in the result, so the caller can find its row.
        String commentId = getIntent().getStringExtra("commentId");
        mPid = getIntent().getIntExtra("pid", 0);
        int platId = getIntent().getIntExtra("platId", 0);

        RecyclerView recycler = findViewById(R.id.reply_recycler);
        recycler.setLayoutManager(new LinearLayoutManager(this));
        // Both flags are false: replies show no reply count, no tap action, and no delete or
        // report buttons.
        mAdapter = new VideoCommentAdapter(mReplies, this, false, false);
        recycler.setAdapter(mAdapter);
        findViewById(R.id.image_back).setOnClickListener(v -> {
            AutoTrackerAgent.onViewClick(v);
            finish();
        });
        EditText editReply = findViewById(R.id.edit_reply);
        findViewById(R.id.text_send).setOnClickListener(v -> {
            AutoTrackerAgent.onViewClick(v);
            // Trimmed first, so input of only spaces counts as empty and sends nothing.
            String content = editReply.getText().toString().trim();
            if (TextUtils.isEmpty(content)) {
                ToastUtil.showToast("请输入回复内容");
                return;
            }
            // A null user means not logged in, and nothing is posted.
            TMUser user = CommonUtils.toLogin(this);
            if (user == null) {
                return;
            }
            // Passing mPid as pid makes this a reply, not a top-level comment.
            mDisposables.add(Api.getInstance().service.addComment(videoId, mPid, user.getMember_id(), user.getMember_name(), content, platId)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(result -> {
                        editReply.setText("");
                        mNumChange++;
                        // Set again after each success with the running total. Example: after two
                        // replies the caller gets num_change 2, whichever way the page is closed.
                        setResult(100013, new Intent().putExtra("commentId", commentId).putExtra("num_change", mNumChange));
                        // Reloads from the server instead of inserting locally, so the new reply
                        // shows in the server's order.
                        getReplies();
                    }, e -> ToastUtil.showToast("回复失败")));
        });
        // The first load; the list stays empty until it returns.
        getReplies();
    }

    private void getReplies() {
        // Requests only the first page, with up to 99 replies.
        mDisposables.add(Api.getInstance().service.getSecondComment(mPid, 1, 99)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    // Clears before adding, so each load replaces the list rather than growing it.
                    mReplies.clear();
                    mReplies.addAll(result.getData().getList());
                    mAdapter.notifyDataSetChanged();
                }, Throwable::printStackTrace));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the requests still pending, so their callbacks don't touch a destroyed page.
        mDisposables.clear();
    }
}

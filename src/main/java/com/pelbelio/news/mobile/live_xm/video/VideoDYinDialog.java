/*
 * Dialog-styled page for writing a top-level comment on one video. Send trims and checks the text,
 * requires a logged-in user, and posts the comment. On success it shows a toast, returns result
 * 100011 with the video id, and closes; on failure the page stays open with the text kept.
 */
package com.pelbelio.news.mobile.live_xm.video;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;

import com.pelbelio.news.mobile.base.util.ToastUtil;
import com.pelbelio.news.mobile.live_xm.R;
import com.pelbelio.news.mobile.live_xm.network.Api;
import com.pelbelio.news.mobile.live_xm.network.Disposables;
import com.pelbelio.news.mobile.live_xm.util.CommonUtils;
import com.ixnevex.tmkit.dev.track2.AutoTrackerAgent;
import com.pelnelix.ventures.base.TMActivity;
import com.pelnelix.ventures.bean.TMUser;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * 写评论的输入框 (对话框样式的页面); 发表成功返回 100011 与 "videoID"
 */
public class VideoDYinDialog extends TMActivity {
    private final Disposables mDisposables = new Disposables();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_dyin_dialog);
        // Both ids come from the launching intent, with 0 when absent.
        int videoId = getIntent().getIntExtra("videoId", 0);
        int platId = getIntent().getIntExtra("platId", 0);
        EditText editComment = findViewById(R.id.edit_comment);
        findViewById(R.id.text_send).setOnClickListener(v -> {
            AutoTrackerAgent.onViewClick(v);
            String content = editComment.getText().toString().trim();
            if (TextUtils.isEmpty(content)) {
                ToastUtil.showToast("请输入评论内容");
                return;
            }
            TMUser user = CommonUtils.toLogin(this);
            if (user == null) {
                return;
            }
            // pid 0 makes this a top-level comment.
            mDisposables.add(Api.getInstance().service.addComment(videoId, 0, user.getMember_id(), user.getMember_name(), content, platId)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(result -> {
                        ToastUtil.showToast("评论成功");
                        // The result is set before finish, so it reaches the caller's
                        // onActivityResult.
                        setResult(100011, new Intent().putExtra("videoID", videoId));
                        finish();
                    }, e -> ToastUtil.showToast("评论失败")));
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels a post still pending, so its callback does not run on a closed page.
        mDisposables.clear();
    }
}

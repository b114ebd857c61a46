/*
 * Lists the questions of the current user's matrix. load first asks for the user's matrix id, then
 * fetches that matrix's questions in a chained request and replaces the list; it runs at start, on
 * each EventRefresh and when a row calls onRefreshView. likeQa sends the current like state and
 * swaps in the returned question; answerQa opens the reply screen with the question's qa_id.
 */
package com.ixnevex.matrixnum.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.ixnevex.matrixnum.R;
import com.ixnevex.matrixnum.bean.QuestionResp.QuestionData;
import com.ixnevex.matrixnum.binder.adapter.QaListAdapter;
import com.ixnevex.matrixnum.config.ServerConfig;
import com.ixnevex.matrixnum.config.callBack.BinderViewCallBack;
import com.ixnevex.matrixnum.event.EventRefresh;
import com.ixnevex.matrixnum.network.Api;
import com.ixnevex.matrixnum.utils.Disposables;
import com.ixnevex.matrixnum.utils.UITools;
import com.pelnelix.ventures.base.TMActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * 问答: the questions put to the member's own matrix. Answer or like one, or delete it from its more menu; the
 * list reloads after an answer (EventRefresh) or a delete.
 */
public class QaListActivity extends TMActivity implements BinderViewCallBack, QaListAdapter.OnItemLikeListener {
    private final Disposables disposables = new Disposables();
    /**
     * Shared with the adapter, which reads it by position; changed only in main-thread callbacks.
     */
    private final List<QuestionData> questions = new ArrayList<>();
    private QaListAdapter adapter;
    private int matrixId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.matrix_activity_list);
        ((TextView) findViewById(R.id.title)).setText("问答");
        findViewById(R.id.iv_back).setOnClickListener(v -> finish());
        adapter = new QaListAdapter(questions, this, this);
        adapter.setOnItemLikeListener(this);
        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        EventBus.getDefault().register(this);
        load(null);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void load(EventRefresh event) {
        int userId = ServerConfig.getUserId(this);
        // The second request waits for the first: the fetched matrix id feeds getQaList and is
        // kept in matrixId for the adapter.
        disposables.add(Api.getInstance().service.getMatrixId(userId)
                .subscribeOn(Schedulers.io())
                .flatMap(matrix -> {
                    matrixId = matrix.data.matrixId;
                    return Api.getInstance().service.getQaList(matrixId, userId);
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    // Marks the rows as the user's own, under the matrix just fetched.
                    adapter.setUserSelf(1, matrixId);
                    questions.clear();
                    questions.addAll(result.data);
                    adapter.notifyDataSetChanged();
                }, Throwable::printStackTrace));
    }

    @Override
    public void likeQa(int position, TextView textView) {
        QuestionData question = questions.get(position);
        // Sends the question's qa_id, the user id and its current is_like.
        disposables.add(Api.getInstance().service.likeQa(question.getQa_id(), ServerConfig.getUserId(this), question.getIs_like())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    // A reply without data shows the server message and leaves the row as it was.
                    if (result.data == null) {
                        UITools.toastShowLong(this, result.message);
                        return;
                    }
                    // The returned question replaces the stored one, and only the tapped row's
                    // label is redrawn, not the whole list.
                    questions.set(position, result.data);
                    adapter.setDrawableLeft(textView, result.data.getIs_like(), result.data.getLike_num());
                }, Throwable::printStackTrace));
    }

    @Override
    public void answerQa(int position) {
        startActivity(new Intent(this, ReplyQuestionActivity.class).putExtra("qa_id", questions.get(position).getQa_id()));
    }

    /** The rows are the member's own, whose more menu deletes rather than follows. */
    @Override
    public int getState(int matrixId) {
        return 0;
    }

    @Override
    public void onRefreshView(int state) {
        // A change reported by a row reloads the whole list from the server.
        load(null);
    }

    @Override
    protected void onDestroy() {
        // Unregistering before super means no refresh arrives after the screen is destroyed.
        EventBus.getDefault().unregister(this);
        disposables.clear();
        super.onDestroy();
    }
}

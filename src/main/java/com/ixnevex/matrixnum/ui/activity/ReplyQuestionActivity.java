/*
 * Lets the user answer a question named by the qa_id extra. onCreate binds the views and starts
 * loadQaInfo, and its reply on the main thread fills in the question, any existing answer, the
 * thumbnail and the preselected tags. The tag row opens a tag picker, and onActivityResult
 * replaces respList with the picker's reply. Publishing requires a non-empty answer, shows the
 * progress dialog, sends the answer with the joined tag ids, then posts refresh events and closes.
 */
package com.ixnevex.matrixnum.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixnevex.matrixnum.R;
import com.ixnevex.matrixnum.bean.GroupResp;
import com.ixnevex.matrixnum.bean.ManuscriptQaInfo;
import com.ixnevex.matrixnum.binder.adapter.TagItemAdapter;
import com.ixnevex.matrixnum.event.EventManusRefresh;
import com.ixnevex.matrixnum.event.EventRefresh;
import com.ixnevex.matrixnum.network.Api;
import com.ixnevex.matrixnum.utils.Disposables;
import com.ixnevex.matrixnum.utils.GlideUtils;
import com.ixnevex.matrixnum.utils.Track;
import com.ixnevex.matrixnum.utils.UITools;
import com.ixnevex.matrixnum.view.MDProgressDialog;
import com.ixnevex.tmkit.dev.track2.AutoTrackerAgent;
import com.pelnelix.ventures.base.TMActivity;
import com.pelnelix.ventures.tools.change_activity.TitleChange;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

/**
 * 回答拍客提问
 */
public class ReplyQuestionActivity extends TMActivity {

    private TextView tvQuestion;
    private EditText editAnswer;
    private ImageView imageThumbnail;
    private String question;
    private LinearLayout lineatTag;
    private RecyclerView recyclerType;
    private TextView searchType;
    private TagItemAdapter itemAdapter;
    /**
     * Starts from the extra and is replaced by the id in the loaded info; postAnswer sends
     * whichever value is current.
     */
    private int qaId;
    private Disposables disposables = new Disposables();
    /**
     * Selected tags; the tag adapter wraps this same list, so each change is followed by
     * notifyDataSetChanged.
     */
    private ArrayList<GroupResp> respList = new ArrayList<>();
    private String answer;
    private String thumbnail;
    private MDProgressDialog mdProgressDialog;
    private TextView tvPush;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reply_question);
        if (this instanceof TitleChange) {
            ((TitleChange) this).hideTitle();
        }
        UITools.initTitleBar(this, findViewById(R.id.title_container));
        TextView textTitleQa =findViewById(R.id.text_title_qa);
        ImageView ivBack =findViewById(R.id.iv_back);
        tvPush =findViewById(R.id.tv_push);
        UITools.setImageColor(ivBack);
        UITools.setTitleColor(textTitleQa);
        UITools.setTitleColor(tvPush);
        ivBack.setOnClickListener(this::onBackClick);
        tvQuestion =findViewById(R.id.tv_question);
        editAnswer =findViewById(R.id.edit_answer);
        imageThumbnail =findViewById(R.id.image_thumbnail);
        lineatTag =findViewById(R.id.lineat_tag);
        searchType =findViewById(R.id.search_type);
        recyclerType =findViewById(R.id.recycler_type);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerType.setLayoutManager(manager);
        // The adapter keeps respList itself, so later edits to the list show after
        // notifyDataSetChanged.
        itemAdapter = new TagItemAdapter(respList);
        recyclerType.setAdapter(itemAdapter);
        // A missing extra reads as 0 and is still sent to getQaInfo.
        qaId =getIntent().getIntExtra("qa_id",0);
        mdProgressDialog =new MDProgressDialog(this);
        // Loading is asynchronous, so the form stays empty until the reply reaches setView.
        loadQaInfo();
        tvPush.setOnClickListener(this::onPushClick);

        // Opens the tag picker with the current tags and type 11; onActivityResult applies the
        // reply only when it carries result code 11002.
        lineatTag.setOnClickListener(v -> {
            AutoTrackerAgent.onViewClick(v);
            Intent intent =new Intent(this,MatrixTagActivity.class);
            intent.putParcelableArrayListExtra("datas",respList);
            intent.putExtra("type",11);
            startActivityForResult(intent,11001);
        });
        // Tapping any tag opens the same picker as the tag row.
        itemAdapter.setOnItemClickListener(position -> lineatTag.performClick());
    }
    void onBackClick(View v) {
        finish();
    }

    void onPushClick(View v){
        String content = editAnswer.getText().toString().trim();
        // The text is trimmed first, so an answer of only spaces is rejected before the dialog is
        // shown.
        if(TextUtils.isEmpty(content)){
            UITools.toastShowLong(this,"内容不能为空");
            return;
        }
        mdProgressDialog.show();
        postAnswer(content);
    }


    /**
     * 加载问题信息
     */
    private void loadQaInfo(){
        // Fetches on an io thread and delivers on the main thread for setView; a null infos leaves
        // the form empty, and errors are only printed.
        Disposable subscribe = Api.getInstance().service.getQaInfo(qaId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(manuscriptQaInfo -> {
                    if(null !=manuscriptQaInfo.infos ){
                        setView(manuscriptQaInfo.infos);
                    }
                },Throwable::printStackTrace);
        disposables.add(subscribe);
    }

    private void setView(ManuscriptQaInfo.QaInfos data) {
        question =data.question;
        qaId =data.id;
        thumbnail = data.img;
        answer =data.answer;
        tvQuestion.setText(question);
        editAnswer.setText(answer);
        GlideUtils.loadCornerImage(this, thumbnail, imageThumbnail);
        // Loaded tags are marked checked so the picker shows them as selected; the search hint is
        // hidden only when at least one tag exists.
        if(null !=data.tagList&& !data.tagList.isEmpty()){
            respList.clear();
            respList.addAll(data.tagList);
            for(GroupResp r :respList){
                r.isChecked = true;
            }
            itemAdapter.notifyDataSetChanged();
            searchType.setVisibility(View.GONE);
        }
    }

    private void postAnswer(String answer){
        // Tracking is sent before the request, so it fires even when the reply fails.
        Track.senComment(qaId);
        // Joins the tag ids with a trailing comma: ids 3 and 7 give "3,7,"; with no tags, null is
        // sent.
        String tagList = null;
        for (GroupResp resp:respList){
            if(TextUtils.isEmpty(tagList)){
                tagList =resp.id+",";
            }else{
                tagList +=resp.id+",";
            }
        }
        Disposable subscribe = Api.getInstance().service.replyAnswer(qaId,answer,tagList)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(baseResult -> {
                    // Success posts EventRefresh and EventManusRefresh for any subscribers before
                    // closing.
                    UITools.toastShowLong(this,"上传成功");
                    mdProgressDialog.dismiss();
                    EventBus.getDefault().post(new EventRefresh());
                    EventBus.getDefault().post(new EventManusRefresh());
                    finish();
                },throwable -> {
                    // On failure the dialog closes with no message and the screen stays open.
                    mdProgressDialog.dismiss();
                    throwable.printStackTrace();
                });
        disposables.add(subscribe);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A reply with no data changes nothing.
        if(null ==data){
            return;
        }
        // The picker's list replaces the current tags, and an empty list shows the search hint
        // again; an exception while reading it is only printed.
        if (requestCode == 11001 &&resultCode ==11002){
            try {
                ArrayList<GroupResp> typeList =  data.getParcelableArrayListExtra("datas");
                respList.clear();
                if(!typeList.isEmpty()){
                    respList.addAll(typeList);
                    searchType.setVisibility(View.GONE);
                }else{
                    searchType.setVisibility(View.VISIBLE);
                }
                itemAdapter.notifyDataSetChanged();
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Disposing stops pending callbacks from reaching a closed screen.
        disposables.clear();
       super.onDestroy();
    }
}

/*
 * Shows a four-column grid for arranging news channels. The user's channel list and the
 * recommended channel list are built off the main thread and handed to TMNewsChannelAdapter, and
 * the grid is set up only after they arrive. Dragging is limited by mFixCount, which is read from
 * AppConfig before the lists are built. When editing finishes the user's list is saved, and a
 * later back press or channel tap reports to the caller through the IS_EDITED and CLICK_POSITION
 * result extras. The "type" extra value "Integrat" switches both loading and saving to the
 * integrat channel calls.
 */
package com.pelnelix.ventures.tm_qing_news.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixnevex.tmkit.dev.track2.AutoTrackerAgent;
import com.pelnelix.ventures.base.TMActivity;
import com.pelnelix.ventures.tm_qing_news.R;
import com.pelnelix.ventures.tm_qing_news.adapter.TMNewsChannelAdapter;
import com.pelnelix.ventures.tm_qing_news.common.AppConfiger;
import com.pelnelix.ventures.tm_qing_news.common.ChannelUtils;
import com.pelnelix.ventures.tm_qing_news.common.CommonUtils;
import com.pelnelix.ventures.tm_qing_news.common.Disposables;
import com.pelnelix.ventures.tm_qing_news.common.chanel.ItemDragHelperCallback;
import com.pelnelix.ventures.tm_qing_news.pojo.AppConfig;
import com.pelnelix.ventures.tm_qing_news.pojo.ChannelWarp;
import com.pelnelix.ventures.tm_qing_news.pojo.PCategory;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import org.apache.http.util.TextUtils;

public class TMNewsManage2Activity extends TMActivity {

    private RecyclerView mRecycler;
    private Disposables disposables = new Disposables();
    private TMNewsChannelAdapter adapter;
    /**
     * Filled by the background load in onCreate; save() persists this list as it stands when the
     * adapter reports that editing is complete.
     */
    private List<PCategory.Category> myChannel;
    private List<PCategory.Category> recommendChannel;
    /**
     * Intent extra: the value "Integrat" selects the integrat load and save calls, and any other
     * value or null selects the default ones.
     */
    private String type;

    /**
     * 固定频道数量
     */
    private int mFixCount = 1;

    //被点击的item的位置
    public static final String CLICK_POSITION = "click_position";

    //频道是否有编辑
    public static final String IS_EDITED = "is_edited";

    /**
     * Becomes true only after a save emits its result, and is then reported to the caller under
     * IS_EDITED.
     */
    private boolean mEditedChannel;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.tm_qing_news_activity_manage2);

        View titleBar = findViewById(R.id.title_container);
        CommonUtils.initTitleBar(this, titleBar);

        ImageView back = findViewById(R.id.back);
        TextView title = findViewById(R.id.title);
        CommonUtils.setTitleColor(title);
        CommonUtils.setImageColor(back);

        findViewById(R.id.back).setOnClickListener(this);

        mRecycler = findViewById(R.id.recycler);
        type = getIntent().getStringExtra("type");
        // Reads the config and builds the channel lists on an io thread, then calls initRv on the
        // main thread. mFixCount stays 1 when no config is returned. A failure only prints the
        // stack trace, so the grid never gets an adapter.
        Disposable subscribe = Observable.create((ObservableOnSubscribe<ChannelWarp>) emitter -> {
            AppConfig.Config config = AppConfiger.getInstance().getConfig(TMNewsManage2Activity.this);
            if (config != null) {
                mFixCount = config.fixedCount;
            }
            if (!TextUtils.isEmpty(type) && "Integrat".equals(type)) {
                emitter.onNext(ChannelUtils.getIntegratChannelWarp(TMNewsManage2Activity.this, mFixCount));
            } else {
                emitter.onNext(ChannelUtils.getChannelWarp(TMNewsManage2Activity.this, mFixCount));
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(channelWarp -> {
                    myChannel = channelWarp.myChannel;
                    recommendChannel = channelWarp.recommendChannel;

                    initRv();
                }, Throwable::printStackTrace);

        disposables.add(subscribe);
    }

    @Override
    public void onBackPressed() {
        // A result is set only after an edit; otherwise the caller gets RESULT_CANCELED with no
        // data.
        if (mEditedChannel) {
            Intent intent = new Intent();
            intent.putExtra(IS_EDITED, mEditedChannel);
            setResult(Activity.RESULT_OK, intent);
        }

        super.onBackPressed();
    }

    @Override
    public void onClick(View view) {
        AutoTrackerAgent.onViewClick(view);
        if (view.getId() == R.id.back) {
            onBackPressed();
        }
    }

    private void initRv() {
        // Four columns: each channel cell takes one span, while every other view type takes all
        // four spans and so fills its own row.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 4);
        mRecycler.setLayoutManager(gridLayoutManager);
        // mFixCount goes to both the drag callback and the adapter, so both know how many leading
        // channels are fixed.
        ItemDragHelperCallback itemDragHelperCallback = new ItemDragHelperCallback(mFixCount);
        ItemTouchHelper helper = new ItemTouchHelper(itemDragHelperCallback);
        helper.attachToRecyclerView(mRecycler);
        adapter = new TMNewsChannelAdapter(this, helper, myChannel, recommendChannel, mFixCount);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                int viewType = adapter.getItemViewType(position);
                return (viewType == TMNewsChannelAdapter.TYPE_MY || viewType == TMNewsChannelAdapter.TYPE_OTHER) ? 1 : 4;
            }
        });
        mRecycler.setAdapter(adapter);

        adapter.setOnMyChannelItemClickListener(new TMNewsChannelAdapter.OnChannelListener() {
            @Override
            public void onComplete() {
                // Called when the adapter reports that editing is finished; the save runs in the
                // background.
                save();
            }

            @Override
            public void onClickChannel(int position) {
                // Returns the tapped position and whether a save has succeeded, then closes the
                // screen.
                Intent intent = new Intent();
                intent.putExtra(CLICK_POSITION, position);
                intent.putExtra(IS_EDITED, mEditedChannel);
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        });
    }

    private void save() {
        // Nothing is saved while the list is absent (the load has not finished or has failed) or
        // empty.
        if (myChannel == null || myChannel.isEmpty()) {
            return;
        }

        Observable<Boolean> channelObservable = ChannelUtils.saveMyChannel(this, myChannel);

        // For the "Integrat" type, the integrat save observable replaces the default one before
        // the subscription.
        if (!TextUtils.isEmpty(type) && "Integrat".equals(type)) {
            channelObservable = ChannelUtils.saveMyIntegratChannel(this, myChannel);
        }

        Disposable disposable = channelObservable
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(b -> {
                    mEditedChannel = true;
                }, Throwable::printStackTrace);

        disposables.add(disposable);
    }

}

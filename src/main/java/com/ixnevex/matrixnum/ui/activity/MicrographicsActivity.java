/*
 * Edits the text and picture list of a community post and sends it. With a non-zero content_id it
 * first loads the stored post into the field and grid; the picker replaces the picture list. push
 * uploads each local picture, collects the addresses by index, and once the pending count reaches
 * zero calls send, which posts, broadcasts EventManusRefresh and closes. The images list is shared
 * by showImages and push and is the only source of what is sent.
 */
package com.ixnevex.matrixnum.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.widget.EditText;

import com.ixnevex.matisse.Matisse;
import com.ixnevex.matisse.MimeType;
import com.ixnevex.matisse.engine.impl.GlideEngine;
import com.ixnevex.matrixnum.R;
import com.ixnevex.matrixnum.binder.adapter.CommunityImage9Adapter;
import com.ixnevex.matrixnum.config.ServerConfig;
import com.ixnevex.matrixnum.event.EventManusRefresh;
import com.ixnevex.matrixnum.network.Api;
import com.ixnevex.matrixnum.utils.Disposables;
import com.ixnevex.matrixnum.utils.GetUploaderConfig;
import com.ixnevex.matrixnum.utils.UITools;
import com.ixnevex.matrixnum.view.MDProgressDialog;
import com.pelnelix.ventures.devkit.common.UploadListener;
import com.pelnelix.ventures.devkit.utils.UploadUtils;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import com.pelnelix.ventures.base.TMActivity;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Publishes a text-and-pictures post to the community, or edits one (extra content_id): up to nine
 * pictures, uploaded before the post is sent.
 */
public class MicrographicsActivity extends TMActivity {
    private final Disposables disposables = new Disposables();
    /**
     * Paths or addresses in display order; entries containing "http" count as already on the
     * server.
     */
    private final List<String> images = new ArrayList<>();
    private final CommunityImage9Adapter adapter = new CommunityImage9Adapter();
    private GetUploaderConfig uploaderConfig;
    private MDProgressDialog progressDialog;
    private EditText editContent;
    /**
     * 0 means a new post; any other value loads that post and is sent along with it.
     */
    private int contentId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.matrix_activity_micrographics);
        editContent = findViewById(R.id.edit_content);
        RecyclerView recyclerView = findViewById(R.id.recycler_image9);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        recyclerView.setAdapter(adapter);
        uploaderConfig = new GetUploaderConfig(this);
        progressDialog = new MDProgressDialog(this);
        contentId = getIntent().getIntExtra("content_id", 0);
        if (contentId != 0) {
            disposables.add(Api.getInstance().service.getMicroInfo(contentId)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(result -> {
                        if (result.data != null) {
                            editContent.setText(result.data.title);
                            if (!TextUtils.isEmpty(result.data.thumbnail)) {
                                // Stored addresses come comma-joined, so splitting gives entries
                                // that push passes through unchanged.
                                showImages(Arrays.asList(result.data.thumbnail.split(",")));
                            }
                        }
                    }, Throwable::printStackTrace));
        }
        findViewById(R.id.iv_back).setOnClickListener(v -> finish());
        // Request code 100 ties the picker's answer to onActivityResult; up to nine images can be
        // chosen.
        findViewById(R.id.tv_add_image).setOnClickListener(v -> Matisse.from(this)
                .choose(MimeType.ofImage())
                .theme(R.style.Matisse_Dracula_ixnevex)
                .countable(true)
                .maxSelectable(9)
                .imageEngine(new GlideEngine())
                .setTurnToClass(null)
                .forResult(100));
        findViewById(R.id.tv_push).setOnClickListener(v -> push());
    }

    private void showImages(List<String> paths) {
        // Replaces rather than appends, so a new pick drops earlier pictures, stored ones
        // included.
        images.clear();
        images.addAll(paths);
        adapter.addItems(images.toArray(new String[0]));
    }

    /** Uploads the local pictures (those already on the server stay), then sends the post. */
    private void push() {
        String content = editContent.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            UITools.toastShowLong(this, "内容不能为空");
            return;
        }
        // A null from toLogin ends the push before anything is uploaded.
        if (UITools.toLogin(this) == null) {
            return;
        }
        progressDialog.show();
        // Slot i gets picture i's address whatever order the uploads finish in, so the order is
        // kept.
        String[] urls = new String[images.size()];
        // A one-element array so the listener callbacks can change it; it starts at the picture
        // count and drops once per picture already stored or uploaded.
        int[] left = {images.size()};
        UploadUtils uploadUtils = uploaderConfig.getUploader();
        for (int i = 0; i < images.size(); i++) {
            if (images.get(i).contains("http")) {
                urls[i] = images.get(i);
                left[0]--;
                continue;
            }
            int index = i;
            // Time in ms, user id, "img" and the index; e.g. time 1000, user 7, index 2 give
            // "10007img2".
            String key = "" + System.currentTimeMillis() + ServerConfig.getUserId(this) + "img" + i;
            uploadUtils.uploadFiles(key, images.get(i), new UploadListener() {
                @Override
                public void updateProgress(int progress) {
                }

                @Override
                public void uploadComplete(String url) {
                    // Counting on the UI thread keeps the decrement and check of one upload from
                    // interleaving with another's.
                    runOnUiThread(() -> {
                        urls[index] = url;
                        // The last upload to finish sends; e.g. with one stored and two local
                        // pictures the count goes 3, 2, then 1 and 0 as uploads end, and send runs
                        // on reaching 0.
                        if (--left[0] == 0) {
                            send(content, urls);
                        }
                    });
                }

                @Override
                public void uploadFail(String msg) {
                    runOnUiThread(() -> {
                        progressDialog.dismiss();
                        UITools.toastShowLong(MicrographicsActivity.this, "上传失败");
                    });
                }
            });
        }
        // Covers posts with no pictures or only stored ones, where no upload callback will call
        // send.
        if (left[0] == 0) {
            send(content, urls);
        }
    }

    private void send(String content, String[] urls) {
        // Addresses are joined by commas in picture order, the same form the load step splits.
        disposables.add(Api.getInstance().service.addMicro(ServerConfig.getUserId(this), contentId, content, TextUtils.join(",", urls))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    progressDialog.dismiss();
                    UITools.toastShowLong(this, result.message);
                    // Tells listening screens, such as the manuscript list, to reload.
                    EventBus.getDefault().post(new EventManusRefresh());
                    finish();
                }, e -> {
                    progressDialog.dismiss();
                    UITools.toastShowLong(this, e.getMessage());
                }));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Ignores canceled picks and other request codes.
        if (requestCode == 100 && resultCode == RESULT_OK && data != null) {
            showImages(data.getStringArrayListExtra(Matisse.EXTRA_RESULT_SELECTION_PATH));
        }
    }

    @Override
    protected void onDestroy() {
        disposables.clear();
        super.onDestroy();
    }
}

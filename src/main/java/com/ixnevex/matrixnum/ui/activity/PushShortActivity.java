/*
 * Publishes a short video, either a new one from a local file or an edit of an existing one named
 * by the content_id extra. onCreate picks the path: a zero id resolves a local video and cover
 * through getFilePath, and any other id loads the stored video through loadShortInfo and fills the
 * form in setView. The topic, circle, location and tag screens return their choices through
 * onActivityResult into shared fields such as topicId, groupId, address and respList. Publishing
 * calls updateShortVideo directly when both video and cover are already remote URLs. Otherwise
 * uploadToCloud uploads them first, and its completion calls post for a new video or
 * updateShortVideo for an edit.
 */
package com.ixnevex.matrixnum.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ixnevex.matisse.Matisse;
import com.ixnevex.matisse.MimeType;
import com.ixnevex.matisse.engine.impl.GlideEngine;
import com.ixnevex.matrixnum.R;
import com.ixnevex.matrixnum.bean.GroupResp;
import com.ixnevex.matrixnum.bean.ManusVideoInfo;
import com.ixnevex.matrixnum.bean.TopicResp;
import com.ixnevex.matrixnum.bean.VideoInfo;
import com.ixnevex.matrixnum.binder.adapter.TagItemAdapter;
import com.ixnevex.matrixnum.event.EventManusRefresh;
import com.ixnevex.matrixnum.event.TrimVideoEvent;
import com.ixnevex.matrixnum.network.Api;
import com.ixnevex.matrixnum.utils.Config;
import com.ixnevex.matrixnum.utils.Disposables;
import com.ixnevex.matrixnum.utils.GetUploaderConfig;
import com.ixnevex.matrixnum.utils.UITools;
import com.ixnevex.matrixnum.view.MDProgressDialog;
import com.ixnevex.tmkit.dev.track2.AutoTrackerAgent;
import com.pelnelix.ventures.base.TMActivity;
import com.pelnelix.ventures.bean.TMUser;
import com.pelnelix.ventures.bean.utils.TMSharedPUtil;
import com.pelnelix.ventures.devkit.common.UploadListener;
import com.pelnelix.ventures.devkit.utils.UploadUtils;
import com.pelnelix.ventures.tools.change_activity.TitleChange;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PushShortActivity extends TMActivity {

    /**
     * Local path of the video, or its remote URL once loaded from the server or uploaded;
     * publishing checks for "http" to tell which.
     */
    private String filePath = "";
    private ImageView imageCover;
    private EditText etComment;
    private Button btnPush;
    private TagItemAdapter itemAdapter;
    private boolean isSaveToFile;
    private LinearLayout lineatTag;
    /**
     * Place name sent with the video, set by the map screen or copied from the loaded video's
     * position.
     */
    private String address;
    /**
     * Coordinates from the map screen; they stay 0 until a location is picked, and only post sends
     * them.
     */
    private double lat;
    private double lng;
    /**
     * Cover image: a local gallery path saved from the thumbnail, or the remote image URL of a
     * loaded video.
     */
    private String imageFilePath;
    /**
     * Id of the video being edited; 0 means a new video is being published.
     */
    private int contentId;
    /**
     * Stored video for an edit; null until loadShortInfo gets a reply, and updateShortVideo reads
     * its video_id and video_intro.
     */
    private ManusVideoInfo.VideoData videoData;
    private RecyclerView recyclerType;
    private TextView searchType;
    private CheckBox checkSave;
    private String videoTitle;
    private UploadUtils uploadUtils;
    /**
     * Maps the keys "video" and "img" to the local paths handed to the uploader.
     */
    private Map<String, String> uploadPaths = new HashMap<>();
    /**
     * Maps the same keys to each upload's generated name, which is replaced by the URL once that
     * upload completes; the upload callbacks lock on it.
     */
    private Map<String, String> fileMap = new HashMap<>();
    private GetUploaderConfig uploaderConfig;
    private TMUser tmUser;
    /**
     * Both ids stay 0 until a circle or topic is picked on another screen or read from the loaded
     * video.
     */
    private int groupId = 0;
    private int topicId = 0;
    private TextView tvCircle;
    private TextView tvTopic;
    private TextView tvLocation;
    private GroupResp groupResp;
    private TopicResp topicResp;
    private MDProgressDialog mdProgressDialog;
    private  String videoWidth;
    private  String videoHeight;
    /**
     * Holds the network subscriptions so onDestroy can dispose them.
     */
    private Disposables disposables = new Disposables();
    /**
     * Selected tags; the tag adapter wraps this same list, so each change is followed by
     * notifyDataSetChanged.
     */
    private ArrayList<GroupResp> respList = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_push_short);
        // Registration lasts until onDestroy, so refreshData receives trim events while the screen
        // is alive.
        EventBus.getDefault().register(this);
        if (this instanceof TitleChange) {
            ((TitleChange) this).hideTitle();
        }
        UITools.initTitleBar(this, findViewById(R.id.push_short_frame));

        // Views must be bound first, because getFilePath and setView write into them.
        findId();
        filePath = getIntent().getStringExtra("filePath");
        contentId = getIntent().getIntExtra("content_id", 0);
        // A missing content_id extra reads as 0 and takes the new-video path.
        if (0 == contentId) {
            getFilePath();
        } else {
            loadShortInfo();
        }
        uploaderConfig = new GetUploaderConfig(this);
        mdProgressDialog = new MDProgressDialog(this);
        // tmUser may be null; the publish button then does not upload.
        tmUser = TMSharedPUtil.getTMUser(this);
    }

    /**
     * Resolves the local video to publish. A missing path or file falls back to
     * UITools.getNewestShort(VIDEO_STORAGE_DIR). A cover image is then saved from the thumbnail and
     * the video size is recorded. With no path at all, the screen shows a toast and closes.
     */
    private void getFilePath() {
        if (TextUtils.isEmpty(filePath) || !(new File(filePath).exists())) {
            filePath = UITools.getNewestShort(Config.VIDEO_STORAGE_DIR);
        }
        if (!TextUtils.isEmpty(filePath)) {
            // The thumbnail bitmap becomes the saved cover, and its width and height become the
            // video size sent with the request.
            VideoInfo thumbnail = UITools.getVideoThumbnail(filePath, 2);
            imageFilePath = UITools.saveImageToGallery(PushShortActivity.this, thumbnail.getBitmap(), "short");
            Glide.with(this).load(imageFilePath).into(imageCover);
            videoWidth = thumbnail.getWidth();
            videoHeight = thumbnail.getHeight();
        } else {
            UITools.toastShowLong(PushShortActivity.this, "没有获取到视频地址信息");
            finish();
        }
    }

    /**
     * 加载视频信息
     */
    private void loadShortInfo() {
        // Fetches the stored video on an io thread and delivers it on the main thread, because
        // setView touches views. A reply without videoData leaves videoData null, which the
        // publish check rejects; errors are only printed.
        Disposable subscribe = Api.getInstance().service.getManusVideo(contentId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(manusVideoInfo -> {
                    if (null != manusVideoInfo && null != manusVideoInfo.videoData) {
                        videoData = manusVideoInfo.videoData;
                        setView();
                    }
                }, Throwable::printStackTrace);
        disposables.add(subscribe);
    }

    /**
     * 设置布局信息
     */
    private void setView() {
        // Besides filling the views, this copies the stored URLs, size and position into the
        // fields publishing sends, so an unchanged edit needs no upload.
        etComment.setText(videoData.video_title);
        Glide.with(this).load(videoData.img).into(imageCover);
        if (!TextUtils.isEmpty(videoData.position) && null != videoData.position) {
            tvLocation.setText(videoData.position);
        }

        if (null != videoData.topic) {
            tvTopic.setText(videoData.topic.name);
            topicId = videoData.topic.tid;
        }

        if (null != videoData.group) {
            tvCircle.setText(videoData.group.name);
            groupId = videoData.group.gid;
        }
        filePath = videoData.video_src;
        imageFilePath = videoData.img;
        address = videoData.position;
        videoWidth = videoData.video_width;
        videoHeight = videoData.video_height;
        // Loaded tags are marked checked so the tag picker shows them as selected; the search hint
        // is hidden only when at least one tag exists.
        if(null !=videoData.tagList&& !videoData.tagList.isEmpty()){
            respList.clear();
            respList.addAll(videoData.tagList);
            for(GroupResp r :respList){
                r.isChecked = true;
            }
            itemAdapter.notifyDataSetChanged();
            searchType.setVisibility(View.GONE);
        }

    }

    private void findId() {

        ImageView back = findViewById(R.id.image_media_back);
        TextView title = findViewById(R.id.image_media_title);
        UITools.setImageColor(back);
        UITools.setTitleColor(title);
        title.setText("发布拍客");
        back.setOnClickListener(this::onBackClick);

        imageCover = findViewById(R.id.short_cover);
        etComment = findViewById(R.id.et_comment);
        tvTopic = findViewById(R.id.tv_topic);
        tvLocation = findViewById(R.id.tv_location);
        tvCircle = findViewById(R.id.tv_circle);
        btnPush = findViewById(R.id.btn_push);
        checkSave = findViewById(R.id.check_save);
        lineatTag =findViewById(R.id.lineat_tag);
        searchType =findViewById(R.id.search_type);
        recyclerType =findViewById(R.id.recycler_type);
        // The tag row scrolls horizontally.
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerType.setLayoutManager(manager);
        // The adapter keeps respList itself, not a copy, so later edits to the list show after
        // notifyDataSetChanged.
        itemAdapter = new TagItemAdapter(respList);
        recyclerType.setAdapter(itemAdapter);
        imageCover.setOnClickListener(this);
        tvTopic.setOnClickListener(this);
        tvLocation.setOnClickListener(this);
        tvCircle.setOnClickListener(this);
        btnPush.setOnClickListener(this);
        lineatTag.setOnClickListener(this);

        // Tapping any tag opens the same tag picker as the tag row.
        itemAdapter.setOnItemClickListener(position -> lineatTag.performClick());
        // post reads this flag to decide whether to delete the local video after publishing.
        checkSave.setOnCheckedChangeListener((buttonView, isChecked) -> isSaveToFile = isChecked);
    }

    void onBackClick(View v) {
        finish();
    }

    @Override
    public void onClick(View v) {
        // Tracking and the base class handling run before the dispatch by view id.
        AutoTrackerAgent.onViewClick(v);
        super.onClick(v);

        int id = v.getId();
        // Request codes 10019, 10017 and 10018 select the matching branch in onActivityResult.
        if (id == R.id.tv_topic) {
            Intent intent = new Intent(this, CirleOrTopicActivity.class);
            intent.putExtra("type", "topic");
            startActivityForResult(intent, 10019);
        } else if (id == R.id.tv_location) {
            Intent intent = new Intent(this, MapAddressActivity.class);
            startActivityForResult(intent, 10017);
        } else if (id == R.id.tv_circle) {
            Intent intent = new Intent(this, CirleOrTopicActivity.class);
            intent.putExtra("type", "circle");
            startActivityForResult(intent, 10018);
        } else if (id == R.id.btn_push) {
            videoTitle = etComment.getText().toString().trim();
            if (TextUtils.isEmpty(videoTitle)) {
                UITools.toastShowLong(this, "标题不能为空");
                return;
            }
            // An edit sends the loaded video's id, so it waits for the video info.
            if (0 != contentId && null == videoData) {
                UITools.toastShowLong(this, "没有获取到视频信息");
                return;
            }
            // Only when both values contain "http" are both already remote, so only the update
            // request is sent; in every other case uploadToCloud runs first.
            if (filePath.contains("http") && imageFilePath.contains("http")) {
                //短视频已经上传
                mdProgressDialog.show();
                updateShortVideo();
            } else {
                //上传未完成，首先要上传视频
                if (null != tmUser) {
                    uploadToCloud();
                }
            }
        } else if (id == R.id.short_cover) {
            // onActivityResult has no branch for request code 100; refreshData is where a
            // TrimVideoEvent replaces the file.
            Map<String, String> map = new HashMap<>();
            map.put("type", "modify");
            Matisse.from(this)
                    .choose(MimeType.ofVideo())// 选择 mime 的类型
                    .showSingleMediaType(true)
                    .theme(R.style.Matisse_Dracula_ixnevex) // 主题
                    .countable(false)//true:选中后显示数字;false:选中后显示对号
                    .maxSelectable(1) // 可选的最大数
                    .imageEngine(new GlideEngine())
                    .setTurnToClass("com.ixnevex.matrixnum.ui.activity.VideoTrimActivity")
                    .setKeyValues(map)//传递的参数
                    .forResult(100);
        } else if (id == R.id.lineat_tag) {
            // Sends the current tags so the picker opens with them selected; only a reply with
            // result code 11002 is applied.
            Intent intent =new Intent(this,MatrixTagActivity.class);
            intent.putParcelableArrayListExtra("datas",respList);
            intent.putExtra("type",10);
            startActivityForResult(intent,11001);
        }
    }

    /**
     * 上传文件到阿里云
     */
    private void uploadToCloud() {
        // Uploads the video and the cover, each under a name made of the current millis, the
        // member id and the file's key. For example, millis 1000 and member id 42 give "100042video"
        // and "100042img". fileMap first holds these names. Each completion replaces the name its URL contains with that URL, so the
        // returned URL must include the name. Empty paths are not uploaded.
        uploadUtils = uploaderConfig.getUploader();
        // Without an uploader nothing is uploaded and the progress dialog is not shown.
        if (null == uploadUtils) {
            UITools.toastShowLong(this, "上传失败");
        } else {
            // Both entries are overwritten on each press, so pressing publish again uploads the
            // current paths again.
            uploadPaths.put("video", filePath);
            uploadPaths.put("img", imageFilePath);
            mdProgressDialog.show();
            for (Map.Entry<String, String> path : uploadPaths.entrySet()) {
                if (!TextUtils.isEmpty(path.getValue())) {
                    String name = "" + System.currentTimeMillis() + tmUser.getMember_id() + path.getKey();
                    fileMap.put(path.getKey(), name);
                    uploadUtils.uploadFiles(name, path.getValue(), new UploadListener() {
                        @Override
                        public void uploadComplete(String url) {
                            // The completion is matched to its file by the generated name, not by
                            // call order, since the two uploads can finish in either order.
                            // Each completes on its own thread: one at a time, so only the later publishes.
                            synchronized (fileMap) {
                            for (Map.Entry<String, String> uploadPath : fileMap.entrySet()) {
                                if (url.contains(uploadPath.getValue())) {
                                    uploadPath.setValue(url);
                                    break;
                                }
                            }
                            // Publishing waits for both URLs: while one upload is still pending,
                            // its entry is the bare name, such as "100042video", which contains no
                            // "http".
                            if (fileMap.get("img").contains("http") && fileMap.get("video").contains("http")) {
                                if (0 == contentId) {
                                    //创建
                                    post();
                                } else {
                                    //更新
                                    filePath = fileMap.get("video");
                                    imageFilePath = fileMap.get("img");
                                    updateShortVideo();
                                }
                            }
                            }
                        }

                        @Override
                        public void updateProgress(int progress) {


                        }

                        @Override
                        public void uploadFail(String errorMsg) {
                            Log.e("Create", errorMsg);
                            mdProgressDialog.dismiss();
                        }
                    });
                }
            }

        }
    }

    /**
     * 更新短视频
     */
    private void updateShortVideo() {
        // Joins the tag ids with a trailing comma: ids 3 and 7 give "3,7,". With no tags, tagList
        // stays null.
        String tagList = null;
        for (GroupResp resp:respList){
            if(TextUtils.isEmpty(tagList)){
                tagList =resp.id+",";
            }else{
                tagList +=resp.id+",";
            }
        }
        // Sends the edit keyed by the loaded video_id and keeps its stored intro, so videoData
        // must already be loaded.
        Disposable subscribe = Api.getInstance().service.updateManusVideo(videoData.video_id,videoTitle,filePath,imageFilePath,videoData.video_intro,videoWidth,videoHeight,address,groupId,topicId,tagList)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(baseResult -> {
                    mdProgressDialog.dismiss();
                    UITools.toastShowLong(PushShortActivity.this, baseResult.message);
                    // Success posts EventManusRefresh for any subscribers, then closes the screen.
                    EventBus.getDefault().post(new EventManusRefresh());
                    finish();
                }, throwable -> {
                    throwable.printStackTrace();
                    mdProgressDialog.dismiss();
                    UITools.toastShowLong(PushShortActivity.this, throwable.getMessage());
                });
        disposables.add(subscribe);

    }

    private void post() {
        String tagList = null;
        for (GroupResp resp:respList){
            if(TextUtils.isEmpty(tagList)){
                tagList =resp.id+",";
            }else{
                tagList +=resp.id+",";
            }
        }
        // Creates the video from the uploaded URLs in fileMap; the title is passed both as title
        // and as intro, and lat and lng are still 0 if no location was picked.
        Disposable subscribe = Api.getInstance().service.addShortVideo(tmUser.getMember_id(), videoTitle, fileMap.get("img"), fileMap.get("video"),videoTitle, groupId, topicId, address,videoWidth,videoHeight,lng,lat,tagList)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(baseResult -> {
                    mdProgressDialog.dismiss();
                    UITools.toastShowLong(PushShortActivity.this, baseResult.message);
                    // Unless the keep box was ticked, the local video is deleted after publishing;
                    // filePath is still local here, because only the edit branch replaces it with
                    // the URL.
                    if (!isSaveToFile) {
                        File file = new File(filePath);
                        if (file.exists()) {
                            file.delete();
                        }
                    }
                    finish();
                }, throwable -> {
                    mdProgressDialog.dismiss();
                    UITools.toastShowLong(PushShortActivity.this, throwable.getMessage());
                    throwable.printStackTrace();
                });
        disposables.add(subscribe);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every branch reads extras, so a reply with no data changes nothing.
        if(null ==data){
            return;
        }
        // The location branch replaces the coordinates and the address; missing coordinates
        // default to 0.
        if (10017 == requestCode) {
            lat = data.getDoubleExtra("lat", 0);
            lng = data.getDoubleExtra("lng", 0);
            address = data.getStringExtra("addr");
            tvLocation.setText(address);
        } else if (10019 == requestCode) {
            topicResp = (TopicResp) data.getSerializableExtra("topic");
            if (null != topicResp) {
                tvTopic.setText(topicResp.name);
                topicId = topicResp.id;
            }
        } else if (10018 == requestCode) {
            groupResp = data.getParcelableExtra("circle");
            if (null != groupResp) {
                tvCircle.setText(groupResp.name);
                groupId = groupResp.id;
            }
        }else if (requestCode == 11001 &&resultCode ==11002){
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

    /**
     * Runs on the main thread because getFilePath loads the cover into a view; the event's path is
     * tried first, and getFilePath falls back to the newest stored video if that file is missing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshData(TrimVideoEvent event) {
        if (null != event) {
            filePath = event.filePath;
            getFilePath();
        }
    }

    @Override
    protected void onDestroy() {
        // Disposing stops pending request callbacks from reaching a closed screen; the unregister
        // pairs with the register in onCreate.
        disposables.clear();
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
